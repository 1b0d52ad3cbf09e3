package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/**
 * Stands in for the JPEG codec of old JDKs (absent from Java 17): the encoder it gives writes
 * through javax.imageio.
 */
public class JPEGCodec {

    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
