package daldeto.data;

import daldeto.hyperatlas.serials.SerialUnitImpl;

import java.util.Hashtable;

/**
 * Gives the shape of each unit in map coordinates, built once per load from the unit's outline
 * (SerialUnitImpl.getArea) and kept by unit id until the next load.
 */
public class Draw {

    private static Hashtable<String, java.awt.geom.Area> _areaCache = new Hashtable<String, java.awt.geom.Area>();

    private Draw() {
    }

    public static void resetAreaCache() {
        _areaCache = new Hashtable<String, java.awt.geom.Area>();
    }

    /** The shape of the unit with the given id, from its map (Unit.getMap()). */
    public static java.awt.geom.Area getMapArea(String unitID, SerialUnitImpl map) {
        java.awt.geom.Area area = _areaCache.get(unitID);
        if (area == null) {
            area = map.getArea();
            _areaCache.put(unitID, area);
        }
        return area;
    }
}
