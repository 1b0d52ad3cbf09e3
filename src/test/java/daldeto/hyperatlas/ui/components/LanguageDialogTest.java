/*
 * Checks LanguageDialog.setLanguage from three sides. The HyperAtlas and HyperSmooth resource
 * bundle singletons must return texts in the new locale, with event 903 dispatched. A DiscOptions
 * panel that is already shown must still have laid-out children after the switch. Each French
 * properties file must hold every key of its English counterpart, read by load from the classpath.
 */
package daldeto.hyperatlas.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.ui.DiscOptions;
import daldeto.hypersmooth.config.HSResourceBundle;

import java.awt.Component;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class LanguageDialogTest {

    static Properties load(String name) throws Exception {
        Properties p = new Properties();
        // Try-with-resources closes the stream even when load throws.
        try (InputStream in = LanguageDialogTest.class.getResourceAsStream("/" + name)) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void switchingLanguageChangesTheTextsAndTellsEveryPart() throws Exception {
        // The listener is added before the switch so the event the switch sends is recorded.
        final List<Integer> events = new ArrayList<Integer>();
        Dispatcher.getInstance().addListener(new IGlobalEventListener() {
            public void fireEvent(GlobalEvent e) {
                events.add(e.getId());
            }
        });
        LanguageDialog.setLanguage(Locale.FRANCE);
        assertEquals("Fichier", HCResourceBundle.getInstance().getString("menu.file"));
        assertEquals("Écart global", HCResourceBundle.getInstance().getString("map.title.4"));
        assertEquals("Annuler", HSResourceBundle.getInstance().getString("dialog.button.cancel"));
        assertTrue(events.contains(903));
        // Switching back to UK shows that the switch works both ways and leaves the shared bundles
        // in English for the tests that follow.
        LanguageDialog.setLanguage(Locale.UK);
        assertEquals("File", HCResourceBundle.getInstance().getString("menu.file"));
        assertEquals("Cancel", HSResourceBundle.getInstance().getString("dialog.button.cancel"));
    }

    @Test
    public void theDiscOptionsAreLaidOutInTheNewLanguage() throws Exception {
        final DiscOptions options = new DiscOptions(1);
        final JFrame frame = new JFrame();
        frame.add(options);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Packing and showing the frame first gives the components real sizes before the
                // language changes.
                frame.pack();
                frame.setVisible(true);
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                LanguageDialog.setLanguage(Locale.UK);
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Each direct child of the options panel must have a width above zero after the
                // relayout.
                for (Component c : options.getComponents()) {
                    assertTrue(c.toString(), c.getWidth() > 0);
                }
                frame.dispose();
            }
        });
    }

    @Test
    public void frenchFilesHaveEveryEnglishKey() throws Exception {
        for (String root : new String[] {"HyperAtlasResources", "HyperSmoothResources"}) {
            Properties fr = load(root + "_fr.property");
            // Only one direction is checked: keys that exist only in the French file are allowed.
            for (Object key : load(root + ".property").keySet()) {
                assertTrue(root + "_fr lacks " + key, fr.containsKey(key));
            }
        }
    }
}
