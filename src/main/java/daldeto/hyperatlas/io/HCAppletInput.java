package daldeto.hyperatlas.io;

import java.net.URL;

/**
 * The URL input of the applet mode.
 */
public class HCAppletInput extends HCURLInput {

    public HCAppletInput(URL url) throws InvalidDataSourceException {
        super(url);
    }
}
