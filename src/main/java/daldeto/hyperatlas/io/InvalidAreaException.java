package daldeto.hyperatlas.io;

/**
 * Thrown by the input queries: no such area.
 */
public class InvalidAreaException extends Exception {
    public InvalidAreaException() {
        super();
    }

    public InvalidAreaException(String message) {
        super(message);
    }
}
