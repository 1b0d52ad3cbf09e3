package daldeto.data;

/**
 * Thrown when an element has no name for the given language or country code.
 */
public class InvalidCountryException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidCountryException(String message) {
        super(message);
    }
}
