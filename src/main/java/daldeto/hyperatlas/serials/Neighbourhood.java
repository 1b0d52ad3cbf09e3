package daldeto.hyperatlas.serials;

/**
 * A neighbourhood: the units within a distance of a unit, measured along a contiguity.
 */
public class Neighbourhood extends SerialElement {
    private static final long serialVersionUID = 1L;

    private String _contiguity;
    private float _distance;
    private String _comparator;

    public Neighbourhood(int id, String code) {
        super(id, code);
    }

    public void set_contiguity(String contiguity) { _contiguity = contiguity; }
    public void set_distance(float distance) { _distance = distance; }
    public void set_comparator(String comparator) { _comparator = comparator; }
}
