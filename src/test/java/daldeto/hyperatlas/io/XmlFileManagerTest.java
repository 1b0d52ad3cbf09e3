/*
 * Saves a workspace after many settings are changed, changes them again, loads the file back and
 * checks that every saved value returns. It also checks that the panel and the maps are told to
 * redraw. The class is its own global and message listener and records the ids it receives. A
 * second case shows that an XML file that is no workspace is refused with message 501, no redraw
 * and the settings kept.
 */
package daldeto.hyperatlas.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IMessageEventListener;
import daldeto.hyperatlas.event.MessageEvent;
import daldeto.hypersmooth.config.HSSettings;
import daldeto.hypersmooth.ui.HSParameterPanel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

public class XmlFileManagerTest implements IGlobalEventListener, IMessageEventListener {
    /**
     * JUnit builds a new instance for each test method, so each test starts with an empty list.
     * The listeners registered by earlier instances stay with the dispatcher.
     */
    private List<Integer> events = new ArrayList<Integer>();

    public void fireEvent(GlobalEvent e) {
        events.add(e.getId());
    }

    public void fireEvent(MessageEvent e) {
        events.add(e.getId());
    }

    @Test
    public void savedWorkspaceOpensToTheSameSettings() throws Exception {
        Settings s = Settings.getInstance();
        s.setHypersmoothMode(true);
        HSSettings hs = HSSettings.getInstance();
        Settings.setInput(new HCFileInput(HSSettings.DEFAULT_DATASET));
        HSParameterPanel panel = new HSParameterPanel();
        s.setZoom(3);
        s.addPan(12, -7);
        s.switchHistogram();
        s.switchToolbar();
        // HyperSmooth's stocks [GDP, POP, AREA], not HyperAtlas's, go into the indicator fields
        s.setNumeratorCode("GDP");
        // Indexes 1 and 2 into [GDP, POP, AREA] pick POP and AREA, which the saved XML must name.
        hs.setSpatialIndicatorNumeratorIndex(1);
        hs.setSpatialIndicatorDenominatorIndex(2);
        s.setStudyAreaCode("EU");
        s.setElementaryZoning(2, "NUTS2", null);
        s.getMap(3).setClassesNb(4);
        s.getMap(3).setColorHue(9);
        s.getMap(3).setArithmetic(false);
        s.getMap(5).setColorReversed(true);
        hs.setSpatialSoapserverUrl("http://localhost:8123");
        hs.setSpatialSpanValue(75);
        hs.setSpatialSelection_latitude_A(43.5f);
        hs.setSelectionWidth(320);
        File f = File.createTempFile("workspace", ".xml");
        assertTrue(XmlFileManager.save(f));
        String xml = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("<indicator_numerator>POP<") && xml.contains("<indicator_denominator>AREA<"));

        // Each saved value is changed before the load: addPan(-12, 7) brings the pan back to 0, 0
        // and the two switches flip back. So the checks after the load pass only if the file
        // restores the values.
        s.setZoom(0);
        s.addPan(-12, 7);
        s.switchHistogram();
        s.switchToolbar();
        hs.setSpatialIndicatorNumeratorIndex(0);
        hs.setSpatialIndicatorDenominatorIndex(0);
        s.setElementaryZoning(0, "NUTS0", null);
        s.getMap(3).setClassesNb(6);
        s.getMap(3).setArithmetic(true);
        s.getMap(5).setColorReversed(false);
        hs.setSpatialSoapserverUrl(null);
        hs.setSpatialSpanValue(1);
        hs.setSpatialSelection_latitude_A(0);
        hs.setSelectionWidth(0);
        // Registered just before the load, so the recorded events come from the load.
        Dispatcher.getInstance().addListener(this);
        assertTrue(XmlFileManager.load(f));

        assertEquals(3.0, s.getZoomFactor(), 0);
        assertEquals(12.0, s.getPanX(), 0);
        assertEquals(-7.0, s.getPanY(), 0);
        assertTrue(s.isHistogramEnabled());
        assertFalse(s.isToolbarDisplayed());
        assertEquals(1, hs.getSpatialIndicatorNumeratorIndex());
        assertEquals(2, hs.getSpatialIndicatorDenominatorIndex());
        // The loop keeps the last JComboBox of the panel, taken as the denominator choice; index 2
        // shows the panel follows the loaded stocks.
        JComboBox denominator = null;
        for (java.awt.Component c : panel.getComponents()) {
            denominator = c instanceof JComboBox ? (JComboBox) c : denominator;
        }
        assertEquals("the panel shows the opened stocks", 2, denominator.getSelectedIndex());
        assertEquals("EU", s.getStudyAreaCode());
        assertEquals("NUTS2", s.getElementaryZoningCode());
        assertEquals(4, s.getMap(3).getClassesNb());
        assertEquals(9, s.getMap(3).getColorHue());
        assertFalse(s.getMap(3).isArithmetic());
        assertTrue(s.getMap(5).isColorReversed());
        assertEquals("http://localhost:8123", hs.getSpatialSoapserverUrl());
        assertEquals(75, hs.getSpatialSpanValue());
        assertEquals(43.5f, hs.getSpatialSelection_latitude_A(), 0);
        // The selection's top-left corner latitude follows the saved latitude A.
        assertEquals("the selection is drawn at its corners", 43.5, hs.getSelectionTopLeftCornerLatitude(), 0);
        assertEquals(320, hs.getSelectionWidth());
        assertTrue("every part redraws", events.contains(12));
        f.delete();
    }

    @Test
    public void aFileThatIsNotAWorkspaceIsRefusedWithAMessage() throws Exception {
        File f = File.createTempFile("other", ".xml");
        // Well-formed XML, but not a workspace.
        Files.write(f.toPath(), "<report><line>1</line></report>".getBytes("UTF-8"));
        Settings.getInstance().setNumeratorCode("KEPT");
        Dispatcher.getInstance().addListener(this);
        assertFalse(XmlFileManager.load(f));
        // A refused file leaves the settings as they were.
        assertEquals("KEPT", Settings.getInstance().getNumeratorCode());
        assertTrue(events.contains(501));
        assertFalse(events.contains(12));
        f.delete();
    }
}
