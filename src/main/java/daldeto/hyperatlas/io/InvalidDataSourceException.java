package daldeto.hyperatlas.io;

/**
 * Thrown by the input queries: the data source can not be read.
 */
public class InvalidDataSourceException extends Exception {
    public InvalidDataSourceException() {
        super();
    }

    public InvalidDataSourceException(String message) {
        super(message);
    }
}
