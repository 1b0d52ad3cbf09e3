/*
 * Starts the application on its own thread and drives it only through its windows. showing polls
 * the open windows for one of a given type, and find searches the component tree for a control.
 * The test removes the stored start properties so that the licence dialog appears, and accepts it
 * with the check box set. It checks that the choice is written to the property file and that a
 * second start, with the in-memory properties cleared again, opens the main window without the
 * dialog. The caller's property file is restored afterwards.
 */
package daldeto.hyperatlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import daldeto.hyperatlas.ui.HCLicenceDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Runs in a window system (Xvfb in CI). */
public class StarterTest {

    /**
     * Polls every 100 ms until waitMs has passed; the do-while means a wait of 0 still checks
     * once.
     */
    static <T extends Window> T showing(Class<T> type, long waitMs) throws Exception {
        long end = System.currentTimeMillis() + waitMs;
        do {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * Depth-first search for the first component of the type; a null text matches any, and a
     * non-null text casts to AbstractButton, so it suits button types only.
     */
    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void start() {
        // main runs on its own thread, so the test thread stays free to poll for windows and
        // click.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Starter.main(new String[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Test
    public void acceptingAlwaysIsStoredAndSkipsTheLicenceAtTheNextStart() throws Exception {
        // the test leaves the start properties as it found them
        Path file = Paths.get(Starter.PROPERTY_FILE);
        // The file's bytes are kept, or null when it did not exist, so finally can put it back or
        // delete it.
        byte[] found = Files.exists(file) ? Files.readAllBytes(file) : null;
        try {
            acceptAlwaysThenStartAgain();
        } finally {
            if (found == null) {
                Files.deleteIfExists(file);
            } else {
                Files.write(file, found);
            }
        }
    }

    private void acceptAlwaysThenStartAgain() throws Exception {
        // Both the stored file and the in-memory properties are cleared; otherwise an earlier
        // acceptance could skip the dialog.
        new File(Starter.PROPERTY_FILE).delete();
        Starter.HCProperty.clear();

        start();
        final HCLicenceDialog dialog = showing(HCLicenceDialog.class, 20000);
        assertNotNull("the licence dialog is shown first", dialog);
        // A zero wait checks once, so this proves the main window is not yet showing.
        assertNull("no main window before acceptance", showing(DaldeTo.class, 0));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The clicks run on the Swing thread; the first check box found is selected before
                // Accept is clicked.
                find(dialog.getContentPane(), JCheckBox.class, null).setSelected(true);
                find(dialog.getContentPane(), AbstractButton.class, "Accept").doClick();
            }
        });
        DaldeTo window = showing(DaldeTo.class, 20000);
        assertNotNull("the main window follows acceptance", window);
        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(Starter.PROPERTY_FILE)) {
            stored.load(in);
        }
        // The acceptance must be written to the file as the string "true".
        assertEquals("true", stored.getProperty("Always accept"));
        window.dispose();

        // Only the in-memory properties are cleared, so the second start can skip the licence only
        // by reading the file.
        Starter.HCProperty.clear();
        start();
        assertNotNull(showing(DaldeTo.class, 20000));
        assertNull("accepted always: no licence dialog", showing(HCLicenceDialog.class, 0));
        // Disposes every window, including any the application opened itself, so later tests start
        // with none.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }
}
