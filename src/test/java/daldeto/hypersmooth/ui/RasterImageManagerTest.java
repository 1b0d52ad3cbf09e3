/*
 * Tests RasterImageManager with results put straight into its cache by setResultOfRequest, so no
 * server is needed. request builds a ComputePotentialGrid from the current HSSettings the way the
 * manager keys its own requests. The tests check that equal requests find the cached grid, and how
 * grids are classed into the distribution and maximum stored for the map in Settings. They also
 * check how a numerator grid is divided by a denominator grid, how an image is built, and how a
 * map handles border events and a grid that came back empty.
 */
package daldeto.hypersmooth.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hypersmooth.config.HSSettings;
import daldeto.hypersmooth.io.ComputePotentialGrid;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The result cache and the classing of RasterImageManager, and the potential map it draws for.
 */
public class RasterImageManagerTest {

    /** the request RasterImageManager makes for map 11's numerator or denominator */
    private static ComputePotentialGrid request(boolean numerator, int span) {
        HSSettings s = HSSettings.getInstance();
        // Every field is copied from HSSettings, so the result equals the manager's own request
        // and a cached result is found under it.
        ComputePotentialGrid req = new ComputePotentialGrid();
        req.set_latitude_A(s.getSpatialSelection_latitude_A());
        req.set_longitude_A(s.getSpatialSelection_longitude_A());
        req.set_latitude_B(s.getSpatialSelection_latitude_B());
        req.set_longitude_B(s.getSpatialSelection_longitude_B());
        req.set_functionId(s.getSpatialFunctionIndex());
        req.set_resolution_latitude(s.getSpatialResolutionHeight());
        req.set_resolution_longitude(s.getSpatialResolutionWidth());
        req.set_span(span);
        req.set_dataSetId(numerator ? s.getSpatialIndicatorNumeratorIndex() : s.getSpatialIndicatorDenominatorIndex());
        req.set_isNumerator(numerator);
        return req;
    }

    @Test
    public void cachedGridsAreNotAskedAgain() throws Exception {
        final HSSettings s = HSSettings.getInstance();
        s.setSpatialSelection_latitude_A(45);
        s.setSpatialSelection_longitude_A(2);
        s.setSpatialSelection_latitude_B(50);
        s.setSpatialSelection_longitude_B(8);
        s.setSpatialSpanValue(100);
        final RasterImageManager rim = new RasterImageManager(null, 11);
        ComputePotentialGrid cached = request(true, 100);
        cached.setInvokeTimeMilliSec(5);
        ComputePotentialGrid fresh = request(true, 100);
        // Equality and hash code ignore the invoke time: a request stamped 5 ms still equals a
        // fresh one.
        assertEquals(cached, fresh);
        assertEquals(cached.hashCode(), fresh.hashCode());
        // Numerator and denominator requests with the same settings differ, so the two grids are
        // cached separately.
        assertTrue(!cached.equals(request(false, 100)));
        // Both grids that map 11 needs at span 100 are cached, so creating tasks should need none.
        rim.setResultOfRequest(cached, new float[0]);
        rim.setResultOfRequest(request(false, 100), new float[0]);
        final int[] pending = new int[2];
        // on the Swing thread, so that the task, cancelled before it returns, tells nothing
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                rim.createPendingTasks();
                pending[0] = rim.getPendingTaskCardinalWithStatus(RasterImageManager.STATUS_PENDING);
                // Changing the span to 50 makes both requests new, which gives two pending tasks.
                s.setSpatialSpanValue(50);
                rim.createPendingTasks();
                pending[1] = rim.getPendingTaskCardinalWithStatus(RasterImageManager.STATUS_PENDING);
                rim.cleanPendingTasks();
            }
        });
        assertEquals(0, pending[0]);
        assertEquals(2, pending[1]);
    }

    @Test
    public void arithmeticAndGeometricClasses() {
        HSSettings.getInstance();
        RasterImageManager rim = new RasterImageManager(null, 9);
        rim.setResultOfRequest(new ComputePotentialGrid(), new float[] { 0, 1, 2, 3, 5, 100 });
        // Two classes of the six values laid out 3 wide and 2 high; true asks for equal-width
        // classes and false, below, for geometric ones.
        rim.getRasterImage(2, 3, 2, true, 0, false);
        // 0..50, 50..100
        assertArrayEquals(new int[] { 1, 5 }, Settings.getInstance().getMap(9).getDistribution());
        rim.getRasterImage(2, 3, 2, false, 0, false);
        // 0..sqrt(10), sqrt(10)..100
        assertArrayEquals(new int[] { 2, 4 }, Settings.getInstance().getMap(9).getDistribution());
        // The maximum is the largest value, 100, whichever classing is used.
        assertEquals(100, Settings.getInstance().getMap(9).getMax(), 0);
    }

    @Test
    public void ratioOfTheTwoGridsWithItsInfiniteClass() {
        HSSettings.getInstance();
        // Both map 11 and map 14 divide the numerator grid by the denominator grid.
        for (int index : new int[] { 11, 14 }) {
            RasterImageManager rim = new RasterImageManager(null, index);
            rim.setResultOfRequest(request(true, 7), new float[] { 2, 0, 3, 4 });
            rim.setResultOfRequest(request(false, 7), new float[] { 1, 0, 0, 2 });
            // ratios 2, 1 (0/0), infinite (3/0), 2: classes 0..1, 1..2, 2..infinity
            rim.getRasterImage(3, 2, 2, true, 0, false);
            assertArrayEquals(new int[] { 3, 3, 1 }, Settings.getInstance().getMap(index).getDistribution());
            // The maximum is 2: the infinite ratio from 3/0 is not taken as the maximum.
            assertEquals(2, Settings.getInstance().getMap(index).getMax(), 0);
        }
    }

    @Test
    public void classedPotentialsMakeTheImage() {
        HSSettings.getInstance();
        RasterImageManager rim = new RasterImageManager(null, 9);
        // no file of results on this machine: nothing to draw
        rim.paintComponent(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB).getGraphics());
        assertNull(rim.getImage());
        // buildImage sizes the image by its width and height arguments, 3 by 2 here.
        rim.buildImage(new float[] { 0, 1, 2, 3, 5, 100 }, 2, 3, 2, true, 0);
        assertEquals(3, rim.getImage().getWidth(null));
        assertEquals(2, rim.getImage().getHeight(null));
    }

    @Test
    public void aMapNotPaintedYetTakesBorderEventsAndAFailedGrid() {
        HSSettings.getInstance();
        SpatialAnalysisMap map = new SpatialAnalysisMap(9);
        // The map must take events 307 and 308 without throwing before it has ever been painted.
        map.fireEvent(new GlobalEvent(307));
        map.fireEvent(new GlobalEvent(308));
        // the last grid of the map comes back empty: the map is still redrawn
        map.biUpToDate = true;
        // A null result for the map's request counts as an error task and marks the map's image
        // out of date, so the map is redrawn.
        map.get_rasterImgMgr().notifyTaskCompletion(request(true, 100), null);
        assertFalse(map.biUpToDate);
        assertEquals(1, map.get_rasterImgMgr().getPendingTaskCardinalWithStatus(RasterImageManager.STATUS_ERROR));
    }
}
