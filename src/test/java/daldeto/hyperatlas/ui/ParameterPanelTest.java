/*
 * Checks that ParameterPanel, built on the shared Settings singleton over data read from a .hyp
 * file, fills an unknown choice with defaults from the input's stock and zoning lists, writes each
 * combo box choice back to Settings, keeps the medium zoning before the elementary one in the
 * sorted list, and follows Settings again when event 104 is dispatched. A listener on the shared
 * Dispatcher records global event ids so the test can check which ones each change sends.
 */
package daldeto.hyperatlas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.io.HCFileInput;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

public class ParameterPanelTest {

    @Test
    public void newDataGetsDefaultsAndAChoiceSetsSettingsAndUpdatesTheMaps() throws Exception {
        Settings.setInput(new HCFileInput("Europe_continent.hyp"));
        Settings s = Settings.getInstance();
        // An unknown numerator code makes the panel choose defaults: the first two stocks become
        // numerator and denominator, the last sorted zoning becomes the elementary one and the one
        // before it the medium one.
        s.setNumeratorCode("no such stock");
        String[] stocks = Settings.getInput().getStockIDs(null);
        String[] zonings = Settings.getInput().getSortedZonningIDs(null);
        int n = zonings.length;

        ParameterPanel panel = new ParameterPanel();
        assertEquals(stocks[0], s.getNumeratorCode());
        assertEquals(stocks[1], s.getDenominatorCode());
        assertEquals(zonings[n - 1], s.getElementaryZoningCode());
        assertEquals(zonings[n - 2], s.getMediumDeviationCode());

        // Registered only after the panel exists, so events sent while it is built don't land in
        // the list.
        final List<Integer> events = new ArrayList<Integer>();
        Dispatcher.getInstance().addListener(new IGlobalEventListener() {
            public void fireEvent(GlobalEvent event) {
                events.add(event.getId());
            }
        });
        // The combos come from the panel's direct children in layout order, which the DENOMINATOR,
        // ELEMENTARY and MEDIUM constants index into.
        List<JComboBox> combos = new ArrayList<JComboBox>();
        for (Component c : panel.getComponents()) {
            if (c instanceof JComboBox) {
                combos.add((JComboBox) c);
            }
        }
        combos.get(ParameterPanel.DENOMINATOR).setSelectedIndex(0);
        assertEquals(stocks[0], s.getDenominatorCode());
        // Exactly two events, 1280 then 12, in that order.
        assertEquals("[1280, 12]", events.toString());

        // a coarser elementary zoning: the medium zoning moves above it
        combos.get(ParameterPanel.ELEMENTARY).setSelectedIndex(n - 2);
        assertEquals(zonings[n - 2], s.getElementaryZoningCode());
        assertEquals(n - 2, s.getElementaryZoningIndex());
        assertEquals(zonings[n - 3], s.getMediumDeviationCode());
        // With the elementary zoning at index n - 2, only the n - 2 zonings before it remain as
        // medium choices; with 5 zonings, index 3 leaves 3 items.
        assertEquals(n - 2, combos.get(ParameterPanel.MEDIUM).getItemCount());

        // a map browsed the zonings down: the panel shows it and tells the maps and legends
        events.clear();
        // Settings is changed directly, as a map would change it, so the combo can only follow
        // once the event is dispatched.
        s.setElementaryZoning(n - 1, zonings[n - 1], zonings[n - 1]);
        Dispatcher.getInstance().dispatchEvent(new GlobalEvent(104));
        assertEquals(n - 1, combos.get(ParameterPanel.ELEMENTARY).getSelectedIndex());
        // Only the presence of both ids is checked here, not their order or count.
        assertTrue(events.toString(), events.contains(1280) && events.contains(12));
    }

    @Test
    public void histogramBarsFollowTheCountsOnlyWhenTheyMatchTheClasses() {
        // The largest count takes the full height: 4 gives 40, 2 gives 40 * 2 / 4 = 20 and 0 gives
        // 0. Two counts for three classes give null.
        assertEquals("[20, 40, 0]", java.util.Arrays.toString(ClassLegend.histogramBars(new int[] { 2, 4, 0 }, 3, 40)));
        assertEquals(null, ClassLegend.histogramBars(new int[] { 2, 4 }, 3, 40));
    }
}
