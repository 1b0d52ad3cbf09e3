package daldeto.hyperatlas.io;

/**
 * Thrown by the input queries: no such stock.
 */
public class InvalidStockException extends Exception {
    public InvalidStockException() {
        super();
    }

    public InvalidStockException(String message) {
        super(message);
    }
}
