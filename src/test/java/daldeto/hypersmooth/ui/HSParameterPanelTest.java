/*
 * Checks HSParameterPanel and GeoServerDialog through their Swing components. The panel test
 * changes each combo box and spinner, then checks the matching HSSettings values and that one
 * HyperSmooth event per change reaches the shared Dispatcher, in order. It also checks that the
 * panel shows a value set directly in HSSettings once it receives global event 12. The dialog test
 * sets a URL with no port, clicks Test and reads the message of the option pane that comes up.
 */
package daldeto.hypersmooth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hypersmooth.config.HSSettings;
import daldeto.hypersmooth.event.HSGlobalEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Each control of the HyperSmooth parameter panel sets HSSettings and sends its event; the server
 * settings dialog tests the server of its URL.
 */
public class HSParameterPanelTest {

    @Test
    public void eachChangeIsStoredAndAnnounced() {
        final List<Integer> ids = new ArrayList<Integer>();
        Dispatcher.getInstance().addListener(new IGlobalEventListener() {
            public void fireEvent(GlobalEvent event) {
                // Only HSGlobalEvent ids are kept; plain GlobalEvents sent on the same dispatcher
                // are ignored.
                if (event instanceof HSGlobalEvent)
                    ids.add(event.getId());
            }
        });
        HSParameterPanel panel = new HSParameterPanel();
        List<JComboBox> combos = new ArrayList<JComboBox>();
        List<JSpinner> spinners = new ArrayList<JSpinner>();
        // Only the panel's direct children are scanned, so the list indexes follow their order in
        // the panel.
        for (Component c : panel.getComponents()) {
            if (c instanceof JComboBox)
                combos.add((JComboBox) c);
            if (c instanceof JSpinner)
                spinners.add((JSpinner) c);
        }
        combos.get(0).setSelectedIndex(2);
        combos.get(1).setSelectedItem("50%");
        spinners.get(0).setValue(250);
        spinners.get(1).setValue(75);

        HSSettings s = HSSettings.getInstance();
        assertEquals(2, s.getSpatialFunctionIndex());
        assertEquals("50%", s.getSpatialResolutionName());
        assertEquals(250, s.getSpatialSpanValue());
        assertEquals(75, s.getSpatialSpan2Value());
        // Four changes give four ids, in the order the changes were made.
        assertEquals(Arrays.asList(30001, 30003, 30004, 30005), ids);
        // values set elsewhere (an opened workspace) are shown on the redraw event
        s.setSpatialSpanValue(120);
        // fireEvent is called on the panel directly, so only this panel reacts.
        panel.fireEvent(new GlobalEvent(12));
        assertEquals(120, spinners.get(0).getValue());
    }

    /**
     * Adds c and then, depth first, every component below it.
     */
    private static void collect(Component c, List<Component> all) {
        all.add(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collect(child, all);
    }

    @Test
    public void aServerUrlWithoutPortIsTested() throws Exception {
        List<Component> all = new ArrayList<Component>();
        collect(new GeoServerDialog(), all);
        AbstractButton test = null;
        for (Component c : all) {
            // The field whose text starts with http is taken as the URL field; the spinner check
            // keeps a spinner's own text field out.
            if (c instanceof JTextField && !(c.getParent() instanceof JSpinner) && ((JTextField) c).getText().startsWith("http"))
                ((JTextField) c).setText("http://localhost");
            if (c instanceof AbstractButton && "Test".equals(((AbstractButton) c).getText()))
                test = (AbstractButton) c;
        }
        // Clicked from a later event-queue task so this thread is free to look for the window the
        // click opens.
        SwingUtilities.invokeLater(test::doClick);
        String message = null;
        // Polls every 50 ms, at most 200 times (10 s), over all windows for a showing JOptionPane;
        // its message is kept and its window closed.
        for (int wait = 0; wait < 200 && message == null; wait++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                List<Component> shown = new ArrayList<Component>();
                collect(w, shown);
                for (Component c : shown)
                    if (c instanceof JOptionPane && w.isShowing()) {
                        message = String.valueOf(((JOptionPane) c).getMessage());
                        w.dispose();
                    }
            }
        }
        // the answer of the server on port 80 (or its absence), not a syntax error
        assertTrue(message, message.contains("localhost"));
    }
}
