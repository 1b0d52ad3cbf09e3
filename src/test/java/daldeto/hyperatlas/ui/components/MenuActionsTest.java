/*
 * Exercises two menu actions through the real components: a Help item found by its localized label
 * in a fresh HCMenuBar, and the OK button of DisplayOptionsDialog after its country border box is
 * clicked. find looks up buttons by their text across nested containers and menus. The tests
 * record what the shared Dispatcher sends, messages in one and global event ids in the other, and
 * also check Settings.
 */
package daldeto.hyperatlas.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IMessageEventListener;
import daldeto.hyperatlas.event.MessageEvent;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Help and Tools > Options as the menu runs them (needs a window system: Xvfb in CI). */
public class MenuActionsTest {

    /**
     * Depth-first search for the first AbstractButton whose text equals the given text; returns
     * null when none matches.
     */
    static AbstractButton find(Container c, String text) {
        // A JMenu keeps its items in its popup menu, not among its own children, so
        // getMenuComponents is used for menus.
        for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = find((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void helpWithoutAViewerTellsTheUserWhereTheManualIs() {
        final List<MessageEvent> messages = new ArrayList<MessageEvent>();
        Dispatcher.getInstance().addListener(new IMessageEventListener() {
            public void fireEvent(MessageEvent e) {
                messages.add(e);
            }
        });
        HCResourceBundle msg = HCResourceBundle.getInstance();
        // Labels come from the resource bundle, so the lookups follow the current language.
        JMenu help = (JMenu) find(new HCMenuBar(), msg.getString("menu.help"));
        ((JMenuItem) find(help, msg.getString("menu.help.help"))).doClick();
        // Exactly one message is sent, with id 501, and its text names the manual file.
        assertEquals(1, messages.size());
        assertEquals(501, messages.get(0).getId());
        assertTrue(messages.get(0).getText().contains("HyperAtlas user manual_v2.pdf"));
    }

    @Test
    public void optionsOkAppliesTheBordersAndRedrawsTheMaps() throws Exception {
        final List<Integer> events = new ArrayList<Integer>();
        Dispatcher.getInstance().addListener(new IGlobalEventListener() {
            public void fireEvent(GlobalEvent e) {
                events.add(e.getId());
            }
        });
        final HCResourceBundle msg = HCResourceBundle.getInstance();
        final DisplayOptionsDialog dialog = new DisplayOptionsDialog(null);
        // The dialog is shown from a later event-queue task so this thread is not held by
        // setVisible; the loop then polls every 50 ms until the dialog is on screen.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.setVisible(true);
            }
        });
        while (!dialog.isShowing()) {
            Thread.sleep(50);
        }
        // The clicks run on the event thread; an assertion failing there comes back out of
        // invokeAndWait as an exception and still fails the test.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AbstractButton country = find(dialog.getContentPane(), msg.getString("dialog.options.drawCountryBorder"));
                assertNotNull(country);
                country.doClick();
                find(dialog.getContentPane(), msg.getString("dialog.button.ok")).doClick();
            }
        });
        // One click turns the country border off, and OK sends only event 12.
        assertFalse(Settings.getInstance().isDrawCountryBorder());
        assertEquals("[12]", events.toString());
    }
}
