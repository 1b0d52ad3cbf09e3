/*
 * Runs HypersmoothServiceImpl against a PotentialServer started in the same process on a free
 * local port, fed a serial .hyp file that holds three units with POP and JOBS stocks. The tests
 * ask for grids over boxes of map metres, which corners converts to latitude and longitude, and
 * read back cell values that follow from the three units' distances. One test sends the Compute
 * event to a SpatialAnalysisMap and reads the map maximum from Settings. Another checks that
 * server errors and a dead port reach the client. The static state of DataSerialver, HSSettings
 * and the server is shared by all tests of the class.
 */
package daldeto.hypersmooth.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import daldeto.hyperatlas.serials.ContiguitySet;
import daldeto.hyperatlas.serials.DataSerialver;
import daldeto.hyperatlas.serials.SerialStock;
import daldeto.hyperatlas.serials.SerialUnitImpl;
import daldeto.hyperatlas.serials.StockSet;
import daldeto.hyperatlas.serials.UnitSet;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hypersmooth.config.HSSettings;
import daldeto.hypersmooth.event.HSGlobalEvent;
import daldeto.hypersmooth.misc.ProjectionsCoord;
import daldeto.hypersmooth.ui.RasterImageManager;
import daldeto.hypersmooth.ui.SpatialAnalysisMap;
import geoclient.PotentialServer;

import java.awt.Point;
import java.io.File;
import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Compute, and a grid request through HypersmoothServiceImpl to the computing stand-in, started on a free
 * loopback port with three units: A at the projection centre (49.5N 14.75E), B 100 km north of
 * it, C 200 km east of it (map coordinates in metres).
 */
public class PotentialGridTest {

    private static HttpServer server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        // The DataSerialver sets are static and shared, so they are reset first to leave only this
        // class's stocks and units in the written file.
        DataSerialver.unitSet = new UnitSet();
        DataSerialver.stockSet = new StockSet();
        DataSerialver.contiguitySet = new ContiguitySet();
        DataSerialver.zoningSet.clear();
        DataSerialver.areaSet.clear();
        DataSerialver.unitSupSet.clear();
        // POP is registered before JOBS; the grid tests read data set 0 as POP and data set 1 as
        // JOBS.
        DataSerialver.stockSet.addStock("POP", new SerialStock(1, "POP"));
        DataSerialver.stockSet.addStock("JOBS", new SerialStock(2, "JOBS"));
        addUnit(10, "A", 0, 0, 100, 1);
        addUnit(11, "B", 100000, 0, 50, 2);
        addUnit(12, "C", 0, 200000, 20, 3);
        File hyp = File.createTempFile("grid", ".hyp");
        hyp.deleteOnExit();
        DataSerialver.writeDataInSerialFile(hyp.getPath());
        // Port 0 lets the system choose a free port, which is read back from the server address to
        // build the URL the client uses.
        server = PotentialServer.start(0, hyp.getPath());
        url = "http://localhost:" + server.getAddress().getPort();
        HSSettings.getInstance().setSpatialSoapserverUrl(url);
        // The URL is plain http, so SSL is switched off for the client.
        HSSettings.getInstance().setSSLactivated(false);
    }

    private static void addUnit(int id, String code, double x, double y, float pop, float jobs) {
        SerialUnitImpl unit = new SerialUnitImpl(id, code);
        // x and y go straight into the centroid, in map metres.
        unit.set_centroid(new GeometryFactory().createPoint(new Coordinate(x, y)));
        unit.addStock("POP", pop);
        unit.addStock("JOBS", jobs);
        DataSerialver.unitSet.addUnit(unit);
    }

    @AfterClass
    public static void stopServer() {
        // stop(0) closes the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** {latitude, longitude} of the north-west then the south-east corner of a box of map metres */
    private static float[] corners(int south, int west, int north, int east) {
        // computeLatLong returns latitude then longitude; the north-west corner is built from west
        // and north, the south-east corner from east and south.
        double[] nw = new ProjectionsCoord().computeLatLong(new Point(west, north));
        double[] se = new ProjectionsCoord().computeLatLong(new Point(east, south));
        return new float[] { (float) nw[0], (float) nw[1], (float) se[0], (float) se[1] };
    }

    /** one cell centred on A: 100 km around it */
    private static float cell(int dataSet, int function, int span) throws Exception {
        // A 1 by 1 grid over a 200 km square centred on A, so its one cell is centred on A.
        float[] grid = HypersmoothServiceImpl.getInstance().computePotentialGrid(corners(-100000, -100000, 100000, 100000), 1, 1, dataSet, function, span);
        assertEquals(1, grid.length);
        return grid[0];
    }

    @Test
    public void gridsFollowTheFunctionSpanAndStock() throws Exception {
        double e = Math.E;
        // Function 0 weighs a unit by e^-(d/span)^2: with a span of 100 km, B at 100 km adds 50/e
        // and C at 200 km adds 20/e^4.
        assertEquals(100 + 50 / e + 20 / Math.pow(e, 4), cell(0, 0, 100), 0.01);
        // Function 1 weighs a unit by e^-(d/span): C at 200 km adds 20/e^2.
        assertEquals(100 + 50 / e + 20 / Math.pow(e, 2), cell(0, 1, 100), 0.01);
        // Function 2 counts whole stocks within the span, the limit included: A and B give 150
        // within 100 km, and all three give 170 within 250 km.
        assertEquals(150, cell(0, 2, 100), 0.01);
        assertEquals(170, cell(0, 2, 250), 0.01);
        // Data set 1 is JOBS: the values 1, 2 and 3 are weighted as for POP.
        assertEquals(1 + 2 / e + 3 / Math.pow(e, 4), cell(1, 0, 100), 0.001);
    }

    @Test
    public void computeDrawsThePotentialMapOfTheSelection() throws Exception {
        HSSettings s = HSSettings.getInstance();
        float[] box = corners(-100000, -100000, 100000, 100000);
        s.setSpatialSelection_latitude_A(box[0]);
        s.setSpatialSelection_longitude_A(box[1]);
        s.setSpatialSelection_latitude_B(box[2]);
        s.setSpatialSelection_longitude_B(box[3]);
        s.setSelectionWidth(1);
        s.setSelectionHeight(1);
        s.setSpatialResolutionName("100%");
        s.setSpatialFunctionIndex(0);
        s.setSpatialSpanValue(100);
        // The selection is the same box as cell uses, at full resolution, with function 0, a span
        // of 100 km and numerator data set 0.
        s.setSpatialIndicatorNumeratorIndex(0);
        // map 9 as its frameset makes it, and Compute as the toolbar sends it
        final SpatialAnalysisMap map = new SpatialAnalysisMap(9);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The event is dispatched on the event thread, as the toolbar would dispatch it.
                Dispatcher.getInstance().dispatchEvent(new HSGlobalEvent(30008));
            }
        });
        RasterImageManager grids = map.get_rasterImgMgr();
        // Polls every 50 ms, at most 200 times (10 s), until a grid request has finished with
        // status OK.
        for (int wait = 0; wait < 200 && grids.getPendingTaskCardinalWithStatus(RasterImageManager.STATUS_OK) == 0; wait++) {
            Thread.sleep(50);
        }
        // Classing the grid stores the statistics of map 9 in Settings, which the assertion reads.
        grids.getRasterImage(2, 1, 1, true, 0, false);
        // the one cell is centred on A: A's 100, B's 50 at 100 km and C's 20 at 200 km, gaussian
        double e = Math.E;
        assertEquals(100 + 50 / e + 20 / Math.pow(e, 4), Settings.getInstance().getMap(9).getMax(), 0.01);
    }

    @Test
    public void rowsGoFromSouthToNorth() throws Exception {
        // cells centred on B and 300 km north of A; only the southern one is within 150 km of A and B
        float[] grid = HypersmoothServiceImpl.getInstance().computePotentialGrid(corners(0, -100000, 400000, 100000), 1, 2, 0, 2, 150);
        assertEquals(150, grid[0], 0.01);
        assertEquals(0, grid[1], 0.01);
    }

    @Test
    public void serverErrorsAndLivenessReachTheClient() throws Exception {
        try {
            // Data set 5 doesn't exist; the server's error text arrives unchanged as the exception
            // message.
            cell(5, 0, 100);
            fail("no stock 5");
        } catch (Exception expected) {
            assertEquals("no stock 5", expected.getMessage());
        }
        assertTrue(HypersmoothServiceImpl.getInstance().isServerAlive(url, false, "", ""));
        int closedPort;
        // A port is bound and then released at once, giving a port with nothing listening on it.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        assertFalse(HypersmoothServiceImpl.getInstance().isServerAlive("http://localhost:" + closedPort, false, "", ""));
    }
}
