package daldeto.hyperatlas.io;

/**
 * Thrown by the input queries: no such unit.
 */
public class InvalidUnitException extends Exception {
    public InvalidUnitException() {
        super();
    }

    public InvalidUnitException(String message) {
        super(message);
    }
}
