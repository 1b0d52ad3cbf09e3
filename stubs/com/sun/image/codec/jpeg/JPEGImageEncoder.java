package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the JPEG encoder of old JDKs (absent from Java 17): encodes through
 * javax.imageio.
 */
public class JPEGImageEncoder {
    private final OutputStream out;

    JPEGImageEncoder(OutputStream out) {
        this.out = out;
    }

    public void encode(BufferedImage image) throws IOException {
        ImageIO.write(image, "jpeg", out);
    }
}
