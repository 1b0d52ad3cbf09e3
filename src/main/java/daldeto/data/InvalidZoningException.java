package daldeto.data;

/**
 * Thrown when no zoning has the given id.
 */
public class InvalidZoningException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidZoningException(String message) {
        super(message);
    }
}
