package daldeto.data;

import java.io.IOException;
import java.net.URL;

/**
 * Reads a data file (.hyp) from a URL into the stores of Unit, Zoning and Area.
 */
public class URLAccessData {

    private URLAccessData() {
    }

    /** True when the file at the URL was read and holds units. */
    public static boolean readData(URL url) throws IOException, ClassNotFoundException {
        return FileAccessData.readDataFromURL(url);
    }
}
