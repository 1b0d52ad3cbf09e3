package daldeto.data;

import daldeto.hyperatlas.serials.SerialZoning;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * A zoning of the loaded data. Its rank is its position among the zonings sorted by their serial
 * rank: 0 is the top zoning (the largest units), the last one the elementary zoning.
 */
public class Zoning extends GeographicalElement {

    private static Hashtable<String, Zoning> _zonings = new Hashtable<String, Zoning>();
    private static Zoning[] _sorted = new Zoning[0];

    private int _rank;

    private Zoning(SerialZoning serial) {
        super(serial);
    }

    /** Replaces the zonings with these ones. */
    static void load(Collection<SerialZoning> serials) {
        Zoning[] sorted = new Zoning[serials.size()];
        int i = 0;
        for (SerialZoning s : serials) {
            sorted[i++] = new Zoning(s);
        }
        Arrays.sort(sorted, new Comparator<Zoning>() {
            public int compare(Zoning a, Zoning b) {
                return Integer.compare(((SerialZoning) a._serial).get_rank(), ((SerialZoning) b._serial).get_rank());
            }
        });
        Hashtable<String, Zoning> zonings = new Hashtable<String, Zoning>();
        for (i = 0; i < sorted.length; i++) {
            sorted[i]._rank = i;
            zonings.put(sorted[i].getID(), sorted[i]);
        }
        _zonings = zonings;
        _sorted = sorted;
    }

    public static Zoning getZoning(String id) throws InvalidZoningException {
        Zoning z = id == null ? null : _zonings.get(id);
        if (z == null) {
            throw new InvalidZoningException("Unknown zoning " + id);
        }
        return z;
    }

    /** The zonings from the top one to the elementary one. */
    public static Zoning[] getZoningSorted() {
        return _sorted.clone();
    }

    /** The top zoning (the largest units), or null when there is no zoning. */
    public static Zoning getZoningMax() {
        return _sorted.length == 0 ? null : _sorted[0];
    }

    /** The elementary zoning (the smallest units), or null when there is no zoning. */
    public static Zoning getZoningMin() {
        return _sorted.length == 0 ? null : _sorted[_sorted.length - 1];
    }

    public int getRank() {
        return _rank;
    }
}
