package daldeto.hyperatlas.serials;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The kinds of contiguity, keyed by code, and the contiguity relations between units: two unit
 * codes, the kind and the distance between the units. A relation holds both ways.
 */
public class ContiguitySet implements Serializable {

    private static final long serialVersionUID = 1L;

    private Hashtable<String, Contiguity> _contiguities = new Hashtable<String, Contiguity>();
    private ArrayList<Relation> _relations = new ArrayList<Relation>();

    /**
     * One relation: the units are kept by code, so that it does not depend on the unit objects.
     */
    public static class Relation implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String _contiguityCode;
        private final String _unitCode1;
        private final String _unitCode2;
        private final float _distance;

        public Relation(String contiguityCode, String unitCode1, String unitCode2, float distance) {
            _contiguityCode = contiguityCode;
            _unitCode1 = unitCode1;
            _unitCode2 = unitCode2;
            _distance = distance;
        }

        public String get_contiguityCode() { return _contiguityCode; }
        public String get_unitCode1() { return _unitCode1; }
        public String get_unitCode2() { return _unitCode2; }
        public float get_distance() { return _distance; }
    }

    public void clean() {
        _contiguities = new Hashtable<String, Contiguity>();
        _relations = new ArrayList<Relation>();
    }

    /** The kind of contiguity with this code, or null when there is none. */
    public Contiguity getContiguityByCode(String code) {
        return _contiguities.get(code);
    }

    public void createContiguityRelation(Contiguity contiguity, SerialUnit unit1, SerialUnit unit2, Float distance) {
        _relations.add(new Relation(contiguity.get_code(), unit1.get_code(), unit2.get_code(),
                distance == null ? Float.NaN : distance.floatValue()));
    }

    /**
     * The codes of the units related to the given unit by any kind of contiguity, each once, in
     * the order of the relations.
     */
    public ArrayList<String> getNeighbourCodes(String unitCode) {
        ArrayList<String> result = new ArrayList<String>();
        for (Relation r : _relations) {
            String other = null;
            if (r._unitCode1.equals(unitCode)) {
                other = r._unitCode2;
            } else if (r._unitCode2.equals(unitCode)) {
                other = r._unitCode1;
            }
            if (other != null && !other.equals(unitCode) && !result.contains(other)) {
                result.add(other);
            }
        }
        return result;
    }

    public String toString() {
        return "Contiguity set - " + _contiguities.size() + " kinds, " + _relations.size() + " relations";
    }
}
