package daldeto.data;

/**
 * Thrown when no unit has the given id.
 */
public class InvalidUnitException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidUnitException(String message) {
        super(message);
    }
}
