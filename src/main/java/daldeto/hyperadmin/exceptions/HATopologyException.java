package daldeto.hyperadmin.exceptions;

/**
 * Thrown when a change of the data does not fit its unit hierarchy (an unknown unit).
 */
public class HATopologyException extends Exception {
    public HATopologyException(String message) {
        super(message);
    }
}
