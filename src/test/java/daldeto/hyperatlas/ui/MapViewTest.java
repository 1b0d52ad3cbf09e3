package daldeto.hyperatlas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IndexedEvent;
import daldeto.hyperatlas.ui.components.HCArea;
import daldeto.hypersmooth.misc.ProjectionsCoord;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The view of the maps: the map/screen transform and its inverse, the projection and its
 * inverse, and zooming from the View menu.
 */
public class MapViewTest {

    /** Each test's map gets its own index: the maps of earlier tests still listen. */
    private static int nextIndex = 0;
    private ContextMap map;

    @Before
    public void setUp() {
        Settings.getInstance().resetView();
        map = new ContextMap(nextIndex++);
        map.setSize(400, 300);
        map.mapBorder = new Rectangle(2800, 3800, 800, 1000);
        map.calculateZoomOffset();
    }

    @Test
    public void screenPointsGoBackToTheirMapPoints() {
        // The map's 800 of northing must fit the 300 pixels of height: 300/800.
        assertEquals(0.375, Settings.getInstance().getZoomOffset(), 1e-9);
        Settings.getInstance().setZoom(3);
        Settings.getInstance().addPan(-1200, 1500);
        Point p = new Point(3100, 4250);
        Point onScreen = map.convertCoord.getJavaCoordinates(p);
        assertEquals(p, map.getOriginalMapCoordinates(onScreen));
        // North is up: a point further north is higher on the screen, one further east is right.
        Point north = map.convertCoord.getJavaCoordinates(new Point(3200, 4250));
        Point east = map.convertCoord.getJavaCoordinates(new Point(3100, 4350));
        assertTrue(north.y < onScreen.y && north.x == onScreen.x);
        assertTrue(east.x > onScreen.x && east.y == onScreen.y);
        // The displayed part of the map is the screen taken back to the map: 300/k by 400/k.
        map.recalculateDisplayBorder();
        double k = 0.375 * 1.6;
        assertEquals(300 / k, map.displayBorder.width, 2);
        assertEquals(400 / k, map.displayBorder.height, 2);
        assertTrue(map.displayBorder.contains(map.getOriginalMapCoordinates(new Point(200, 150))));
    }

    @Test
    public void anAreaWhoseColoursAreNotAllSetHasAText() {
        HCArea area = new HCArea(new Area(new Rectangle(0, 0, 2, 2)), 2);
        area.getColors()[0] = Color.RED;
        assertTrue(area.toString().endsWith("Color = " + Color.RED + "\nnull"));
    }

    @Test
    public void latitudeAndLongitudeComeBackFromTheProjection() {
        ProjectionsCoord pc = new ProjectionsCoord();
        double[] cart = pc.computeCartCoord(48.85, 2.35);
        double[] latLong = pc.computeLatLong(new Point((int) Math.round(cart[1]), (int) Math.round(cart[0])));
        assertEquals(48.85, latLong[0], 0.01);
        assertEquals(2.35, latLong[1], 0.01);
    }

    @Test
    public void theViewMenuZoomKeepsTheCentreAndTellsEveryMap() {
        final List<Integer> events = new ArrayList<Integer>();
        Dispatcher.getInstance().addListener(new IGlobalEventListener() {
            public void fireEvent(GlobalEvent e) {
                events.add(e.getId());
            }
        });
        Point centre = map.getOriginalMapCoordinates(new Point(200, 150));
        Dispatcher.getInstance().dispatchEvent(new IndexedEvent(501, map.mapIndex));
        assertEquals(1.0, Settings.getInstance().getZoomFactor(), 0);
        assertEquals(1.2, Settings.getInstance().getScale(), 1e-9);
        assertTrue(events.contains(201));
        Point after = map.getOriginalMapCoordinates(new Point(200, 150));
        assertEquals(centre.x, after.x, 2);
        assertEquals(centre.y, after.y, 2);
        // Zooming out from another map's event does nothing here; fit goes back to the whole map.
        Dispatcher.getInstance().dispatchEvent(new IndexedEvent(502, map.mapIndex + 1));
        assertEquals(1.0, Settings.getInstance().getZoomFactor(), 0);
        map.fitMapOn();
        assertEquals(0.0, Settings.getInstance().getZoomFactor(), 0);
    }

    private void drag(int x0, int y0, int x1, int y1) {
        map.map_mousePressed(new MouseEvent(map, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK,
            x0, y0, 1, false, MouseEvent.BUTTON1));
        map.map_mouseReleased(new MouseEvent(map, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK,
            x1, y1, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void aDragPansOnlyWhilePanIsOn() {
        drag(100, 100, 130, 90);
        assertEquals(0.0, Settings.getInstance().getPanX(), 0);
        Settings.getInstance().switchPan();
        drag(100, 100, 130, 90);
        Settings.getInstance().switchPan();
        assertEquals(30.0, Settings.getInstance().getPanX(), 0);
        assertEquals(-10.0, Settings.getInstance().getPanY(), 0);
    }
}
