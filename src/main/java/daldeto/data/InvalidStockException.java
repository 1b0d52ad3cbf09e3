package daldeto.data;

/**
 * Thrown when a unit has no value for a stock, or no stock has the given code.
 */
public class InvalidStockException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidStockException(String message) {
        super(message);
    }
}
