package daldeto.hyperatlas.io;

/**
 * Thrown by the input queries: no such zoning.
 */
public class InvalidZoningException extends Exception {
    public InvalidZoningException() {
        super();
    }

    public InvalidZoningException(String message) {
        super(message);
    }
}
