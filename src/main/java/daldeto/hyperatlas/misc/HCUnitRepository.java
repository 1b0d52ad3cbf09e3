package daldeto.hyperatlas.misc;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.io.InputQueries;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The units the maps draw, read from the current input for the current parameters: the units of
 * the elementary zoning in the study area with their numerator and denominator values, the units
 * of the medium and highest zonings, and the background units around the study area. It is rebuilt
 * when the data change (events 101, 102, 104, 1280) and whenever the input or a parameter differs
 * from the one it was built for; a redraw (12) rebuilds nothing.
 */
public class HCUnitRepository implements IGlobalEventListener {

    static Logger _log = HCLoggerFactory.getInstance().getLogger(HCUnitRepository.class.getName());

    private static HCUnitRepository _instance = null;

    private Vector units = new Vector();
    private Vector mediumZoningUnits = new Vector();
    private Vector highestZoningUnits = new Vector();
    private Vector backgroundsUnits = new Vector();
    private Hashtable unitsByID = new Hashtable();
    /** Elementary unit ID to the medium zoning unit that contains it. */
    private Hashtable mediumUnitOf = new Hashtable();

    private int version = 0;
    private boolean upToDate = false;
    private InputQueries builtInput = null;
    private String builtKey = null;

    private String numerator;
    private String denominator;

    private HCUnitRepository() {
    }

    public static synchronized HCUnitRepository getInstance() {
        if (_instance == null) {
            _instance = new HCUnitRepository();
            Dispatcher.getInstance().addListener(_instance);
        }
        return _instance;
    }

    public void fireEvent(GlobalEvent event) {
        switch (event.getId()) {
            case 101:
            case 102:
            case 104:
            case 1280:
                upToDate = false;
                check();
                break;
            default:
                break;
        }
    }

    /** The units of the elementary zoning in the study area. */
    public Vector getUnits() {
        check();
        return units;
    }

    public Vector getMediumZoningUnits() {
        check();
        return mediumZoningUnits;
    }

    public Vector getHighestZoningUnits() {
        check();
        return highestZoningUnits;
    }

    public Vector getBackgroundsUnits() {
        check();
        return backgroundsUnits;
    }

    /** A number that changes each time the units are rebuilt. */
    public int getVersion() {
        check();
        return version;
    }

    /** The elementary unit of this ID, or null. */
    public HCUnit getUnit(String unitID) {
        check();
        return (HCUnit) unitsByID.get(unitID);
    }

    /** The medium zoning unit that contains the elementary unit, or null. */
    public HCUnit getMediumUnit(HCUnit unit) {
        check();
        return (HCUnit) mediumUnitOf.get(unit.getID());
    }

    /** Sum of the numerators over sum of the denominators of the study area's units. */
    public float getStudyAreaRatio() {
        check();
        double num = 0;
        double den = 0;
        for (int i = 0; i < units.size(); i++) {
            HCUnit u = (HCUnit) units.elementAt(i);
            if (!Float.isNaN(u.getNumerator()) && !Float.isNaN(u.getDenominator())) {
                num += u.getNumerator();
                den += u.getDenominator();
            }
        }
        return den == 0 ? Float.NaN : (float) (num / den);
    }

    private String key() {
        Settings s = Settings.getInstance();
        return s.getProjectID() + "|" + s.getStudyAreaCode() + "|" + s.getElementaryZoningCode()
            + "|" + s.getMediumDeviationCode() + "|" + s.getNumeratorCode() + "|"
            + s.getDenominatorCode() + "|" + s.getLocale();
    }

    private synchronized void check() {
        InputQueries input = Settings.getInput();
        String key = key();
        if (upToDate && input == builtInput && key.equals(builtKey)) {
            return;
        }
        builtInput = input;
        builtKey = key;
        upToDate = true;
        rebuild(input);
    }

    private void rebuild(InputQueries input) {
        version++;
        units = new Vector();
        mediumZoningUnits = new Vector();
        highestZoningUnits = new Vector();
        backgroundsUnits = new Vector();
        unitsByID = new Hashtable();
        mediumUnitOf = new Hashtable();
        if (input == null) {
            return;
        }
        Settings s = Settings.getInstance();
        String project = s.getProjectID();
        try {
            String[] zonings = input.getSortedZonningIDs(project);
            String studyArea = s.getStudyAreaCode();
            numerator = s.getNumeratorCode();
            denominator = s.getDenominatorCode();
            String[] ids = input.getUnitIDs(project, studyArea, s.getElementaryZoningCode());
            for (int i = 0; i < ids.length; i++) {
                HCUnit unit = makeUnit(input, ids[i]);
                units.add(unit);
                unitsByID.put(ids[i], unit);
            }
            String medium = s.getMediumDeviationCode();
            if (medium != null) {
                Hashtable mediumByID = new Hashtable();
                ids = input.getUnitIDs(project, studyArea, medium);
                for (int i = 0; i < ids.length; i++) {
                    HCUnit unit = makeUnit(input, ids[i]);
                    mediumZoningUnits.add(unit);
                    mediumByID.put(ids[i], unit);
                }
                for (int i = 0; i < units.size(); i++) {
                    String id = ((HCUnit) units.elementAt(i)).getID();
                    // Climbs the major units until one belongs to the medium zoning.
                    String up = id;
                    while (up != null && !input.isUnitContainsZoning(project, up, medium)) {
                        up = input.getMajorsUnit(project, up);
                    }
                    if (up != null) {
                        HCUnit mediumUnit = (HCUnit) mediumByID.get(up);
                        if (mediumUnit == null) {
                            mediumUnit = makeUnit(input, up);
                            mediumByID.put(up, mediumUnit);
                        }
                        mediumUnitOf.put(id, mediumUnit);
                    }
                }
            }
            if (zonings.length > 0) {
                ids = input.getUnitIDs(project, studyArea, zonings[0]);
                for (int i = 0; i < ids.length; i++) {
                    highestZoningUnits.add(makeUnit(input, ids[i]));
                }
            }
            ids = input.getBackgroundsUnitsIDs(project, studyArea);
            for (int i = 0; i < ids.length; i++) {
                backgroundsUnits.add(new HCUnit(ids[i], input.getUnitArea(project, ids[i]), Float.NaN, Float.NaN));
            }
        } catch (Exception ex) {
            _log.error("The units can not be read", ex);
        }
        publishDiscBounds(1);
        publishDiscBounds(2);
    }

    /** A unit with its shape, name and the values of the numerator and denominator stocks. */
    private HCUnit makeUnit(InputQueries input, String id) throws Exception {
        String project = Settings.getInstance().getProjectID();
        HCUnit unit = new HCUnit(id, input.getUnitArea(project, id), stock(input, id, numerator),
            stock(input, id, denominator));
        try {
            unit.setName(input.getUnitName(project, id, Settings.getInstance().getLocale()));
        } catch (Exception ex) {
            _log.warn("No name for unit " + id);
        }
        return unit;
    }

    /** The stock value of a unit, NaN when the unit has none. */
    private float stock(InputQueries input, String id, String stock) {
        if (stock == null) {
            return Float.NaN;
        }
        try {
            return input.getStock(Settings.getInstance().getProjectID(), id, stock);
        } catch (Exception ex) {
            return Float.NaN;
        }
    }

    /**
     * The smallest and largest numerator (map 1) or denominator (map 2) of the study area go to
     * the map's settings, where the disc map and its legend read them.
     */
    private void publishDiscBounds(int mapIndex) {
        float min = Float.NaN;
        float max = Float.NaN;
        for (int i = 0; i < units.size(); i++) {
            HCUnit u = (HCUnit) units.elementAt(i);
            float v = mapIndex == 1 ? u.getNumerator() : u.getDenominator();
            if (!Float.isNaN(v) && !Float.isInfinite(v)) {
                min = Float.isNaN(min) ? v : Math.min(min, v);
                max = Float.isNaN(max) ? v : Math.max(max, v);
            }
        }
        daldeto.hyperatlas.config.Map map = Settings.getInstance().getMap(mapIndex);
        map.setMin(Float.isNaN(min) ? 0 : min);
        map.setMax(Float.isNaN(max) ? 0 : max);
        map.setTotalMax(Float.isNaN(max) ? 0 : max);
    }
}
