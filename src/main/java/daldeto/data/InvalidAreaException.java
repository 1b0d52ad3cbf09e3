package daldeto.data;

/**
 * Thrown when no study area has the given id.
 */
public class InvalidAreaException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidAreaException(String message) {
        super(message);
    }
}
