package daldeto.data;

import daldeto.hyperatlas.serials.DataSerialver;
import daldeto.hyperatlas.serials.SerialUnitImpl;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A unit of the loaded data. It reads its stocks, zonings, areas, outline and centroid from its
 * SerialUnitImpl (the one of DataSerialver.unitSet, so a stock change is written by the next
 * export), and keeps the ids of the units directly above and below it.
 */
public class Unit extends GeographicalElement {

    private static Hashtable<String, Unit> _units = new Hashtable<String, Unit>();

    private final Vector<String> _unitSup = new Vector<String>();
    private final Vector<String> _unitInf = new Vector<String>();

    Unit(SerialUnitImpl serial) {
        super(serial);
    }

    static void setAll(Hashtable<String, Unit> units) {
        _units = units;
    }

    void addUnitSup(String id) {
        _unitSup.add(id);
    }

    void addUnitInf(String id) {
        _unitInf.add(id);
    }

    private SerialUnitImpl serial() {
        return (SerialUnitImpl) _serial;
    }

    /** The units keyed by id. */
    public static Hashtable<String, Unit> getAllUnit() {
        return _units;
    }

    public static Enumeration<String> getAllUnitID() {
        return _units.keys();
    }

    public static Unit getUnit(String id) throws InvalidUnitException {
        Unit u = id == null ? null : _units.get(id);
        if (u == null) {
            throw new InvalidUnitException("Unknown unit " + id);
        }
        return u;
    }

    /** The countries: the ids of the units of the top zoning. */
    public static Enumeration<String> getAllCountryID() {
        Vector<String> ids = new Vector<String>();
        Zoning top = Zoning.getZoningMax();
        if (top != null) {
            for (Unit u : _units.values()) {
                if (u.contains(top)) {
                    ids.add(u.getID());
                }
            }
        }
        return ids.elements();
    }

    /** The ids of the units directly above this one. */
    public Vector<String> getAllUnitSup() {
        return _unitSup;
    }

    /** The ids of the units directly below this one. */
    public Vector<String> getAllUnitInf() {
        return _unitInf;
    }

    public Vector<String> getAllZoningID() {
        return new Vector<String>(serial().getZoningCodesList());
    }

    public boolean contains(Zoning zoning) {
        return serial().getZoningCodesList().contains(zoning.getID());
    }

    public boolean contains(Area area) {
        return serial().getAreaCodesList().contains(area.getID());
    }

    /** The units of the given zoning that are contiguous to this one (any kind of contiguity). */
    public Vector<Unit> getAdjacency(Zoning zoning) throws InvalidUnitException {
        Vector<Unit> result = new Vector<Unit>();
        for (String id : DataSerialver.contiguitySet.getNeighbourCodes(getID())) {
            Unit u = getUnit(id);
            if (u.contains(zoning)) {
                result.add(u);
            }
        }
        return result;
    }

    public float getStock(String stockID) throws InvalidStockException {
        Float value = serial().get_stocks().get(stockID);
        if (value == null) {
            throw new InvalidStockException("No value of stock " + stockID + " for unit " + getID());
        }
        return value.floatValue();
    }

    /**
     * Sets the value of a stock and returns the change from the previous value (the whole value
     * when the unit had none).
     */
    public float setStock(String stockID, float value) {
        Float old = serial().updateStockValue(stockID, Float.valueOf(value));
        return old == null || old.isNaN() ? value : value - old.floatValue();
    }

    /** Adds a change to the value of a stock (a unit with no value gets the change). */
    public void addToStock(String stockID, float change) {
        Float old = serial().get_stocks().get(stockID);
        setStock(stockID, (old == null ? 0f : old.floatValue()) + change);
    }

    /** The unit's geometry for Draw.getMapArea, or null when it has no outline. */
    public SerialUnitImpl getMap() {
        return serial().get_outline() == null ? null : serial();
    }

    public Point getCentroid() throws InvalidCentroidException {
        com.vividsolutions.jts.geom.Point c = serial().get_centroid();
        if (c == null) {
            throw new InvalidCentroidException("No centroid for unit " + getID());
        }
        return new Point((int) Math.round(c.getX()), (int) Math.round(c.getY()));
    }
}
