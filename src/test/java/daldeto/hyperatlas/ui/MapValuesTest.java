/*
 * Builds each map kind on the sample and checks its unit values against sums and ratios recomputed
 * from the data queries. It also checks the legend palette of the global deviation map, the disc
 * sizes of the numerator map and browsing up the zonings. loadSample loads the sample into the
 * shared Settings before each test, and the maps read their data from there.
 */
package daldeto.hyperatlas.ui;

import daldeto.hypersmooth.config.HSSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import daldeto.hyperatlas.DaldeTo;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IMessageEventListener;
import daldeto.hyperatlas.event.MessageEvent;
import daldeto.hyperatlas.io.InputQueries;
import daldeto.hyperatlas.misc.HCUnit;
import daldeto.hyperatlas.misc.HCUnitRepository;
import daldeto.hyperatlas.misc.SimplePaletts;
import daldeto.hyperatlas.misc.SimplePalettsElement;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The values the maps show on the sample (study area FRDE, elementary zoning NUTS2, medium
 * zoning NUTS1, GDP over POP), checked against the data queries.
 */
public class MapValuesTest {

    private InputQueries in;

    @Before
    public void loadSample() {
        assertTrue(DaldeTo.loadData(HSSettings.DEFAULT_DATASET));
        in = Settings.getInput();
    }

    /**
     * GDP over POP for one unit, the indicator the maps show.
     */
    private float ratio(String unit) throws Exception {
        return in.getStock(null, unit, "GDP") / in.getStock(null, unit, "POP");
    }

    private static HCUnit unit(String id) {
        return HCUnitRepository.getInstance().getUnit(id);
    }

    @Test
    public void indicatorDeviationsAndSynthesis() throws Exception {
        IndicatorMap indicator = new IndicatorMap(3);
        GlobalDeviationMap global = new GlobalDeviationMap(4);
        MediumDeviationMap medium = new MediumDeviationMap(5);
        LocalDeviationMap local = new LocalDeviationMap(6);
        SynthesisMap synthesis = new SynthesisMap(7);
        // The repository holds the 8 NUTS2 units of FRDE.
        assertEquals(8, HCUnitRepository.getInstance().getUnits().size());

        assertEquals(ratio("FRA2"), indicator.getUnitValue(unit("FRA2")), 1e-6);
        double area = in.getSpaceGridAverage(null, "FRDE", "NUTS2", "GDP", "POP");
        // The global deviation is 100 times the unit's ratio over the ratio of the whole study
        // area.
        float g = (float) (100 * ratio("FRA2") / area);
        assertEquals(g, global.getUnitValue(unit("FRA2")), 1e-3);
        // The medium deviation compares FRA2 with FRA, its NUTS1 unit.
        float m = 100 * ratio("FRA2") / ratio("FRA");
        assertEquals(m, medium.getUnitValue(unit("FRA2")), 1e-3);
        double num = 0;
        double den = 0;
        // The local deviation uses FRA2 and its four NUTS2 neighbours, summing GDP and POP apart
        // before dividing, not averaging their ratios.
        for (String id : new String[] {"FRA2", "DEB1", "FRA1", "FRB1", "FRB2"}) {
            num += in.getStock(null, id, "GDP");
            den += in.getStock(null, id, "POP");
        }
        float l = (float) (100 * ratio("FRA2") / (num / den));
        assertEquals(l, local.getUnitValue(unit("FRA2")), 1e-3);
        // Each deviation above 100 sets one bit: global 4, medium 2, local 1. For example, above
        // average globally and locally but not against FRA gives 5. Codes run from 0 to 7, which
        // matches the 8 palette classes checked below.
        int code = (g > 100 ? 4 : 0) + (m > 100 ? 2 : 0) + (l > 100 ? 1 : 0);
        assertEquals(code, synthesis.getUnitValue(unit("FRA2")), 0);

        // The legend's palette: highest class first, up to the largest value, every unit counted.
        SimplePaletts palette = (SimplePaletts) Settings.getInstance().getMap(4).getPaletts();
        assertEquals(Settings.getInstance().getMap(4).getClassesNb(), palette.getElements().size());
        // The first element is the highest class.
        SimplePalettsElement top = palette.getElements().firstElement();
        assertEquals(Settings.getInstance().getMap(4).getMax(), top.getHigherBound(), 0);
        assertTrue(top.getLowerBound() > palette.getElements().lastElement().getLowerBound());
        int counted = 0;
        for (int n : Settings.getInstance().getMap(4).getDistribution()) {
            counted += n;
        }
        // The distribution counts each of the 8 units once.
        assertEquals(8, counted);
        assertEquals(top.getColor(), global.getUnitColor(unit(maxUnit(global))));
        assertEquals(8, ((SimplePaletts) Settings.getInstance().getMap(7).getPaletts()).getElements().size());
    }

    /**
     * Keeps the first unit found among those with the largest value, since a tie does not replace
     * it.
     */
    private static String maxUnit(ClassMap map) {
        String best = null;
        for (Object o : HCUnitRepository.getInstance().getUnits()) {
            HCUnit u = (HCUnit) o;
            if (best == null || map.getUnitValue(u) > map.getUnitValue(unit(best))) {
                best = u.getID();
            }
        }
        return best;
    }

    @Test
    public void discAreasAreProportionalToTheValues() throws Exception {
        // Building the numerator map sets map 1's maximum to the largest GDP of the units.
        new NumeratorMap(1);
        float max = 0;
        for (Object o : HCUnitRepository.getInstance().getUnits()) {
            max = Math.max(max, in.getStock(null, ((HCUnit) o).getID(), "GDP"));
        }
        assertEquals(max, Settings.getInstance().getMap(1).getMax(), 0);
        DiscFactory discs = new DiscFactory();
        discs.setMaxBound(max);
        discs.setMaxVal(Settings.getInstance().getMap(1).getTotalMax());
        Rectangle bounds = in.getMapBounds(null);
        int biggest = discs.getDiameterMax();
        // The largest disc diameter is a quarter of the smaller side of the map bounds, rounded.
        assertEquals(Math.round(0.25 * Math.min(bounds.width, bounds.height)), biggest);
        // A quarter of the value, a quarter of the area: half the diameter.
        assertEquals(biggest / 2.0, discs.getCalculateDiameter(max / 4), 1);
    }

    @Test
    public void browsingUpStopsAboveTheMediumZoning() {
        final List<String> events = new ArrayList<String>();
        Dispatcher.getInstance().addListener(new Listener(events));
        // With NUTS2 as the elementary zoning and NUTS1 as the medium zoning, browsing up is
        // refused with message 501 at level 0. Once the medium zoning is NUTS0, the step to NUTS1
        // is allowed, event 104 follows, and the repository holds the 4 NUTS1 units.
        ContextMap map = new ContextMap(0);
        map.browseZoningUp();
        assertEquals("[M501:0]", events.toString());
        Settings.getInstance().setMediumDeviation(0, "NUTS0");
        map.browseZoningUp();
        assertEquals("[M501:0, G104]", events.toString());
        assertEquals("NUTS1", Settings.getInstance().getElementaryZoningCode());
        assertEquals(4, HCUnitRepository.getInstance().getUnits().size());
    }

    /**
     * Records only global event 104, and each message event as its id and level.
     */
    static class Listener implements IGlobalEventListener, IMessageEventListener {
        private final List<String> events;

        Listener(List<String> events) {
            this.events = events;
        }

        public void fireEvent(GlobalEvent e) {
            if (e.getId() == 104) {
                events.add("G104");
            }
        }

        public void fireEvent(MessageEvent e) {
            events.add("M" + e.getId() + ":" + e.getLevel());
        }
    }
}
