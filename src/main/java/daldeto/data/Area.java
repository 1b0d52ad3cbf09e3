package daldeto.data;

import daldeto.hyperatlas.serials.SerialArea;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A study area of the loaded data and the ids of the units that name it among their areas.
 */
public class Area extends GeographicalElement {

    private static Hashtable<String, Area> _areas = new Hashtable<String, Area>();

    private final Vector<String> _unitIDs = new Vector<String>();

    private Area(SerialArea serial) {
        super(serial);
    }

    /** Replaces the areas with these ones; their units are found among the given units. */
    static void load(Collection<SerialArea> serials, Collection<Unit> units) {
        Hashtable<String, Area> areas = new Hashtable<String, Area>();
        for (SerialArea s : serials) {
            Area a = new Area(s);
            for (Unit u : units) {
                if (u.contains(a)) {
                    a._unitIDs.add(u.getID());
                }
            }
            areas.put(a.getID(), a);
        }
        _areas = areas;
    }

    public static Enumeration<String> getAllAreaID() {
        return _areas.keys();
    }

    public static Area getArea(String id) throws InvalidAreaException {
        Area a = id == null ? null : _areas.get(id);
        if (a == null) {
            throw new InvalidAreaException("Unknown area " + id);
        }
        return a;
    }

    public Vector<String> getAllUnitID() {
        return _unitIDs;
    }
}
