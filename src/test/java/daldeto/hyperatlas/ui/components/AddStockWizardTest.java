/*
 * Drives AddStockWizard through its Swing components as a user would. Data is loaded from the
 * bundled default dataset, a tab-separated stock file is written to a temporary file, and
 * chooseTextFile fills step 1 with it and moves to step 2, whose checkboxes list the file's
 * stocks. The first test checks that finishing adds only the checked stocks, with their values and
 * names, to the loaded input. The second checks that step 2 is rebuilt from the last file chosen
 * and that Finish stays disabled for a file not readable as UTF-8. All wizard work runs inside
 * invokeAndWait on the event thread.
 */
package daldeto.hyperatlas.ui.components;

import daldeto.hypersmooth.config.HSSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import daldeto.hyperadmin.ui.wizard.Wizard;
import daldeto.hyperatlas.DaldeTo;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.io.InputQueries;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Runs in a window system (Xvfb in CI). */
public class AddStockWizardTest {

    /**
     * Collects every descendant of c of the given type, depth first in component order, including
     * matches nested inside other matches; the list passed in is filled and returned, so callers
     * can chain get or iterate over it.
     */
    static <T extends Component> List<T> all(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            // Every Container is searched, not only those of the wanted type, so a match inside a
            // non-matching panel is still found.
            if (child instanceof Container) {
                all((Container) child, type, found);
            }
        }
        return found;
    }

    @Test
    public void finishAddsOnlyTheCheckedStocksWithTheirValues() throws Exception {
        // data opened from a URL, as File > Open URL does
        assertTrue(DaldeTo.loadData(DaldeTo.class.getResource("/" + HSSettings.DEFAULT_DATASET)));
        final InputQueries input = Settings.getInput();
        final String project = Settings.getInstance().getProjectID();
        String unit = null;
        // Takes the first unit that has an upper unit, so the test can check that the new value is
        // carried up to it.
        for (String u : input.getUnitIDs(project)) {
            if (unit == null && input.getMajorsUnit(project, u) != null) {
                unit = u;
            }
        }
        String upper = input.getMajorsUnit(project, unit);
        final File f = File.createTempFile("stocks", ".txt");
        // Names go in the LanguageStock section with one column per language, and values in the
        // Stock section with one row per unit: NEWA gets 5 and NEWB gets 7 for the chosen unit.
        Files.write(f.toPath(), ("[LanguageStock]\nStock\ten\nNEWA\tNew A\nNEWB\tNew B\n"
                + "[Stock]\nUT_ID\tNEWA\tNEWB\n" + unit + "\t5\t7\n").getBytes("UTF-8"));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Wizard w = AddStockWizard.createWizard();
                for (AbstractButton b : chooseTextFile(w, f)) {
                    // Every box except NEWB is checked, so NEWB must not be added.
                    b.setSelected(!"NEWB".equals(b.getActionCommand()));
                }
                // Next from step 2 is what adds the checked stocks, which the assertions then read
                // back from the shared input after invokeAndWait returns.
                w.next();
            }
        });

        List<String> stocks = Arrays.asList(input.getStockIDs(project));
        assertTrue(stocks.contains("NEWA"));
        assertFalse(stocks.contains("NEWB"));
        assertEquals(5f, input.getStock(project, unit, "NEWA"), 0);
        assertEquals("the upper unit gets the value too", 5f, input.getStock(project, upper, "NEWA"), 0);
        assertEquals("New A", input.getStockName(project, "NEWA", Locale.UK));
        f.delete();
    }

    /** Step 1 as the user fills it with a text file, then Next; the boxes step 2 shows. */
    static List<JCheckBox> chooseTextFile(Wizard w, File f) {
        // Jumping to step 1 by its id lets a second call restart from the file step, which the
        // second test relies on.
        w.setCurrentPanel("GET_FILE_LOCATION");
        Container step1 = (Container) w.getCurrentPanelDescriptor().getPanelComponent();
        // The first text field of step 1 is taken as the file path field.
        all(step1, JTextField.class, new ArrayList<JTextField>()).get(0).setText(f.getPath());
        for (AbstractButton b : all(step1, AbstractButton.class, new ArrayList<AbstractButton>())) {
            // Only the buttons whose label starts with Text end up selected, which chooses the
            // text file format.
            b.setSelected(b.getText().startsWith("Text"));
        }
        w.next();
        return all((Container) w.getCurrentPanelDescriptor().getPanelComponent(), JCheckBox.class, new ArrayList<JCheckBox>());
    }

    @Test
    public void stepTwoOffersOnlyTheStocksOfTheFileChosenLast() throws Exception {
        assertTrue(DaldeTo.loadData(DaldeTo.class.getResource("/" + HSSettings.DEFAULT_DATASET)));
        final File a = File.createTempFile("stocksA", ".txt");
        final File b = File.createTempFile("stocksB", ".txt");
        final File latin1 = File.createTempFile("latin1", ".txt");
        Files.write(a.toPath(), "[LanguageStock]\nStock\ten\nNEWA\tNew A\n[Stock]\nUT_ID\tNEWA\nFRA1\t5\n".getBytes("UTF-8"));
        Files.write(b.toPath(), "[LanguageStock]\nStock\ten\nNEWC\tNew C\n[Stock]\nUT_ID\tNEWC\nFRA1\t9\n".getBytes("UTF-8"));
        // The é is written as a single ISO-8859-1 byte, which is not a valid UTF-8 sequence.
        Files.write(latin1.toPath(), "[LanguageStock]\nStock\ten\nNEWL\tCaf\u00e9\n".getBytes("ISO-8859-1"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Wizard w = AddStockWizard.createWizard();
                // The stocks of the first file must not remain once the second file is chosen.
                chooseTextFile(w, a);
                List<JCheckBox> boxes = chooseTextFile(w, b);
                assertEquals(1, boxes.size());
                assertEquals("NEWC", boxes.get(0).getActionCommand());
                // a file that can't be read (not UTF-8) can't be finished
                chooseTextFile(w, latin1);
                Container step2 = (Container) w.getCurrentPanelDescriptor().getPanelComponent();
                // Every button of the wizard window is checked: Finish must be disabled and all
                // the others enabled.
                for (JButton button : all(SwingUtilities.getWindowAncestor(step2), JButton.class, new ArrayList<JButton>())) {
                    assertEquals(button.getText(), !"Finish".equals(button.getText()), button.isEnabled());
                }
            }
        });
        a.delete();
        b.delete();
        latin1.delete();
    }
}
