package daldeto.hyperadmin.exceptions;

/**
 * Thrown when a data source lacks some of the tables it needs; the message lists them, one a line.
 */
public class UserDataSourceException extends Exception {
    private static final long serialVersionUID = 1L;

    public UserDataSourceException(String[] missingDataSources) {
        super(String.join("\n", missingDataSources));
    }
}
