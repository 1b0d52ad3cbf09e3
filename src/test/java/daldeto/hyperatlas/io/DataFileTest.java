/*
 * Runs the data-file input over the bundled sample: its queries on zonings, stocks, units,
 * contiguity and geometry, the export through DataSerialver and the reopening of the exported
 * file. It also covers stock changes climbing the unit hierarchy and the refusal of a file that is
 * not a data file. DataSerialver.unitSet and Settings are static and shared, so what one input
 * changes can be seen through another. openSample gives every test a fresh HCFileInput on the
 * sample.
 */
package daldeto.hyperatlas.io;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;

import daldeto.hypersmooth.config.HSSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import daldeto.hyperadmin.exceptions.HATopologyException;
import daldeto.hyperatlas.DaldeTo;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.serials.DataSerialver;
import daldeto.hyperatlas.serials.SerialUnitImpl;
import daldeto.hyperatlas.serials.UnitSet;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The sample data file through HCFileInput, the export and the opening of data files. */
public class DataFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HCFileInput input;

    @Before
    public void openSample() throws Exception {
        input = new HCFileInput(HSSettings.DEFAULT_DATASET);
    }

    /**
     * A TreeSet sorts the ids and drops repeats, so two arrays compare equal whatever order a
     * query returns them in.
     */
    private static String sorted(String[] a) {
        return new TreeSet<String>(Arrays.asList(a)).toString();
    }

    /** Everything a data file holds, as the queries give it. */
    private static String content(InputQueries in) throws Exception {
        StringBuilder b = new StringBuilder(Arrays.toString(in.getSortedZonningIDs(null)));
        b.append(Arrays.toString(in.getStockIDs(null)));
        for (String area : in.getAreaIDs(null)) {
            b.append(area).append(in.getAreaName(null, area, Locale.FRANCE)).append(sorted(in.getUnitIDs(null, area, "NUTS2")));
        }
        for (String unit : new TreeSet<String>(Arrays.asList(in.getUnitIDs(null)))) {
            b.append('\n').append(unit).append(in.getUnitName(null, unit, Locale.UK)).append(in.getUnitName(null, unit, Locale.FRANCE));
            b.append(in.getMajorsUnit(null, unit)).append(sorted(in.getLowerUnits(null, unit)));
            b.append(Arrays.toString(in.getUnitZonningIDs(null, unit)));
            // Contiguity is asked at each unit's own smallest zoning, with the BORDER kind.
            b.append(sorted(in.getContiguity(null, unit, in.getUnitMinZoningID(null, unit), "BORDER")));
            b.append(in.getUnitArea(null, unit).getBounds()).append(in.getCentroid(null, unit));
            for (String stock : in.getStockIDs(null)) {
                b.append(' ').append(in.getStock(null, unit, stock));
            }
        }
        return b.toString();
    }

    @Test
    public void exportThenOpenGivesBackTheData() throws Exception {
        // The change is made before the snapshot, so the exported file has to carry it for the
        // contents to match.
        input.propagateStockModification("DEB2", "POP", 15200f);
        String before = content(input);
        File f = new File(tmp.getRoot(), "export.hyp");
        DataSerialver.writeDataInSerialFile(f.getPath());
        // Opening the sample again between the export and the reopening means the compared content
        // has to be read back from export.hyp, not left over from the changed input.
        new HCFileInput(new File(DaldeTo.class.getResource("/" + HSSettings.DEFAULT_DATASET).toURI()), "sample");
        HCFileInput reopened = new HCFileInput(f, "export");
        assertEquals(before, content(reopened));
        assertEquals(15200f, reopened.getStock(null, "DEB2", "POP"), 0f);
        // The data source name is the bare file name, without its folder.
        assertEquals("export.hyp", reopened.getDataSourceName());
    }

    @Test
    public void queriesOfTheSample() throws Exception {
        // Zonings come from largest to smallest: NUTS0 is the maximum and NUTS2 the minimum.
        assertEquals("[NUTS0, NUTS1, NUTS2]", Arrays.toString(input.getSortedZonningIDs(null)));
        assertEquals("NUTS0", input.getZoningMax(null));
        assertEquals("NUTS2", input.getZoningMin(null));
        assertEquals("Grandes régions", input.getZoningName(null, "NUTS1", Locale.FRANCE));
        assertEquals("[GDP, POP, AREA]", Arrays.toString(input.getStockIDs(null)));
        assertEquals("Population (thousands)", input.getStockName(null, "POP", Locale.UK));
        assertEquals("Population (milliers)", input.getStockName(null, "POP", Locale.FRANCE));
        assertEquals("Germany", input.getUnitName(null, "DE", Locale.UK));
        assertEquals("Allemagne", input.getUnitName(null, "DE", Locale.FRANCE));
        assertEquals(300000f, input.getStock(null, "FRA1", "GDP"), 0f);
        assertEquals("[DEA1, DEA2, DEB1, DEB2, FRA1, FRA2, FRB1, FRB2]", sorted(input.getUnitIDs(null, "FRDE", "NUTS2")));
        assertEquals("FRA", input.getMajorsUnit(null, "FRA1"));
        assertEquals("FR", input.getUnitTopZoningUnit(null, "FRA1"));
        assertEquals("[DEA, DEB]", sorted(input.getLowerUnits(null, "DE")));
        assertEquals("NUTS2", input.getUnitMinZoningID(null, "DEB1"));
        // These four are FRA2's NUTS2 neighbours; the local deviation in MapValuesTest sums over
        // the same units.
        assertEquals("[DEB1, FRA1, FRB1, FRB2]", sorted(input.getContiguity(null, "FRA2", "NUTS2", "BORDER")));
        assertEquals("[DE, FR]", sorted(input.getContiguity(null, "IT", "NUTS0", "BORDER")));
        // France and Germany, in the study area; Italy and Poland are drawn behind it
        Settings.getInstance().setStudyAreaCode("FRDE");
        assertEquals("[IT, PL]", sorted(input.getBackgroundsUnitsIDs(null, "FRDE")));
        Rectangle bounds = input.getMapBounds(null);
        // Every unit's outline must fit inside the map bounds.
        for (String unit : input.getUnitIDs(null)) {
            assertTrue(unit, bounds.contains(input.getUnitArea(null, unit).getBounds()));
        }
        // map x is the northing: Germany lies north of Italy
        assertTrue(input.getCentroid(null, "DE").x > input.getCentroid(null, "IT").x);
        // the fixed centre DiscMap gives France's disc (metres of ProjectionsCoord) lies in France
        assertTrue(input.getUnitArea(null, "FR").contains(-75749, -909577));
        // FRA2's centroid lies inside FRA2, so the pointed lookup at NUTS2 finds it again.
        assertEquals("FRA2", input.getPointedUnitID(null, "FRDE", "NUTS2", input.getCentroid(null, "FRA2")));
    }

    @Test
    public void aUnitWithoutTheDenominatorCountsInNeitherSum() throws Exception {
        InputQueries url = new HCURLInput(DaldeTo.class.getResource("/" + HSSettings.DEFAULT_DATASET));
        // a stock with a value for one unit only, as the Add stocks wizard gives
        url.propagateStockModification("FRA1", "NEWX", 5f);
        // Only FRA1 has a NEWX value, so both sums hold FRA1 alone, and the average is FRA1's POP
        // divided by 5. Units without the denominator are left out of both sums.
        double expected = url.getStock(null, "FRA1", "POP") / 5.0;
        assertEquals(expected, url.getSpaceGridAverage(null, "FRDE", "NUTS2", "POP", "NEWX"), 1e-6);
        // The file input, opened before NEWX was added through the URL input, gives the same
        // average, so the added stock reaches it too.
        assertEquals(expected, input.getSpaceGridAverage(null, "FRDE", "NUTS2", "POP", "NEWX"), 1e-6);
    }

    @Test
    public void aNewUnitSetLeavesTheLoadedUnits() {
        // A new UnitSet leaves DataSerialver.unitSet as it was, still holding the 16 loaded units.
        UnitSet loaded = DataSerialver.unitSet;
        new UnitSet();
        assertEquals(16, loaded.getAllUnit().size());
        assertEquals("DEB2", loaded.getUnitByCode("DEB2").get_code());
    }

    @Test
    public void aUnitWithoutOutlineHasAText() {
        SerialUnitImpl unit = new SerialUnitImpl(1, "A");
        assertTrue(unit.toString().contains("Geometry null"));
        assertNull(unit.getTextDescription(Locale.UK));
    }

    @Test
    public void mapBoundsAreThoseOfTheUnitsWithAnOutline() throws Exception {
        // a data file whose unit A has no outline: B's square alone gives the bounds
        DataSerialver.unitSet = new UnitSet();
        DataSerialver.unitSet.addUnit(new SerialUnitImpl(1, "A"));
        SerialUnitImpl b = new SerialUnitImpl(2, "B");
        b.set_outline(new GeometryFactory().toGeometry(new Envelope(1000, 2000, 1000, 2000)));
        DataSerialver.unitSet.addUnit(b);
        File f = new File(tmp.getRoot(), "outlines.hyp");
        DataSerialver.writeDataInSerialFile(f.getPath());
        InputQueries url = new HCURLInput(f.toURI().toURL());
        assertEquals(new Rectangle(1000, 1000, 1000, 1000), url.getMapBounds(null));
        // The sample's input, opened before the shared unit set was replaced, reports the same
        // bounds, so its bounds follow that shared set.
        assertEquals(new Rectangle(1000, 1000, 1000, 1000), input.getMapBounds(null));
    }

    @Test
    public void aScaleInTheFileNameConvertsMapDistances() throws Exception {
        // 0,0 to 3000,4000 on the map is 5 km
        File f = new File(tmp.getRoot(), "sample.0-0-3000-4000_5km.hyp");
        java.nio.file.Files.copy(DaldeTo.class.getResourceAsStream("/" + HSSettings.DEFAULT_DATASET), f.toPath());
        HCFileInput scaled = new HCFileInput(f, "scaled");
        assertEquals("km", scaled.getDistanceUnit(null));
        // From 0,0 to 3000,4000 is 5000 map units for 5 km, so 1000 map units convert to 1.0 km.
        assertEquals(1.0, scaled.getMapDistanceConversion(null, 1000), 1e-9);
    }

    @Test
    public void aFileThatIsNoDataFileIsRefused() throws Exception {
        // Loading the sample sets the defaults checked next: study area FRDE, elementary zoning
        // NUTS2 at index 2, medium zoning NUTS1, and GDP over POP.
        assertTrue(DaldeTo.loadData(HSSettings.DEFAULT_DATASET));
        InputQueries loaded = Settings.getInput();
        Settings s = Settings.getInstance();
        assertEquals("FRDE", s.getStudyAreaCode());
        assertEquals("NUTS2", s.getElementaryZoningCode());
        assertEquals(2, s.getElementaryZoningIndex());
        assertEquals("NUTS1", s.getMediumDeviationCode());
        assertEquals("GDP", s.getNumeratorCode());
        assertEquals("POP", s.getDenominatorCode());

        File text = tmp.newFile("notes.hyp");
        FileWriter w = new FileWriter(text);
        w.write("not a data file\n");
        w.close();
        // Both the File and the URL forms of loadData return false on a text file.
        assertFalse(DaldeTo.loadData(text));
        assertFalse(DaldeTo.loadData(text.toURI().toURL()));
        // After a refused load, the input, the data file name and the 16 units stay those of the
        // sample.
        assertSame(loaded, Settings.getInput());
        assertEquals(HSSettings.DEFAULT_DATASET, Settings.getDataFileName());
        assertEquals(16, loaded.getUnitIDs(null).length);
    }

    @Test
    public void stockModificationGoesUpTheHierarchy() throws Exception {
        // data opened from a URL, as File > Open URL does (a file's input takes the same path)
        InputQueries input = new HCURLInput(DaldeTo.class.getResource("/" + HSSettings.DEFAULT_DATASET));
        input.propagateStockModification("FRA1", "POP", 11000f);
        assertEquals(11000f, input.getStock(null, "FRA1", "POP"), 0f);
        // The expected totals add 400 to FRA and FR, the units above FRA1, while FRB, which is not
        // above it, keeps its plain sum.
        assertEquals(10600f + 23700f + 400f, input.getStock(null, "FRA", "POP"), 0f);
        assertEquals(10600f + 23700f + 12000f + 13000f + 400f, input.getStock(null, "FR", "POP"), 0f);
        assertEquals(12000f + 13000f, input.getStock(null, "FRB", "POP"), 0f);
        try {
            // An unknown unit code must raise HATopologyException instead of changing anything.
            input.propagateStockModification("XX9", "POP", 1f);
            fail("unknown unit");
        } catch (HATopologyException e) {
            // expected
        }
    }
}
