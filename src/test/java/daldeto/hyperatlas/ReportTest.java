/*
 * Opens the main window on the Swing thread, then, also on that thread, writes a report into a
 * temporary folder and saves the current map as BMP. It then checks that each of the framesets 0
 * to 7 wrote non-empty PNG and JPEG files and holds an image in Settings. It also checks that the
 * saved BMP is as wide as the current frameset. The window is disposed even when a check fails.
 */
package daldeto.hyperatlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daldeto.hyperatlas.config.Settings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Report (1269) and Save map as through the main window. Runs in a window system (Xvfb in CI). */
public class ReportTest {

    @Test
    public void everyFramesetWritesItsReportImagesAndTheCurrentOneSavesAs() throws Exception {
        final File folder = Files.createTempDirectory("report").toFile();
        // A one-element array lets the anonymous Runnable hand the window back to the test thread.
        final DaldeTo[] window = new DaldeTo[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window[0] = new DaldeTo(false);
                window[0].setVisible(true);
            }
        });
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    window[0].writeReport(folder.getPath());
                    // The file is given without an extension and must appear as current.bmp.
                    window[0].saveMapAs(new File(folder, "current").getPath(), "bmp");
                }
            });
            for (int i = 0; i <= 7; i++) {
                assertTrue("map" + i + ".png", new File(folder, "map" + i + ".png").length() > 0);
                assertTrue("map" + i + ".jpeg", new File(folder, "map" + i + ".jpeg").length() > 0);
                assertTrue(Settings.getInstance().getMap(i).getImage() != null);
            }
            BufferedImage saved = ImageIO.read(new File(folder, "current.bmp"));
            assertEquals(window[0].getCurrentFrameset().getWidth(), saved.getWidth());
        } finally {
            window[0].dispose();
        }
    }
}
