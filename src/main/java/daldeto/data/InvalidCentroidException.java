package daldeto.data;

/**
 * Thrown when a unit has no centroid.
 */
public class InvalidCentroidException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidCentroidException(String message) {
        super(message);
    }
}
