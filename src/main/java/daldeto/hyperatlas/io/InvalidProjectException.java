package daldeto.hyperatlas.io;

/**
 * Thrown by the input queries: no such project.
 */
public class InvalidProjectException extends Exception {
    public InvalidProjectException() {
        super();
    }

    public InvalidProjectException(String message) {
        super(message);
    }
}
