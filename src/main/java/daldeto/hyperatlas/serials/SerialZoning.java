package daldeto.hyperatlas.serials;

/**
 * A zoning (a level of the unit hierarchy) with its rank: the smaller the rank, the larger its
 * units.
 */
public class SerialZoning extends SerialElement {
    private static final long serialVersionUID = 1L;

    private int _rank;

    public SerialZoning(int id, String code, int rank) {
        super(id, code);
        _rank = rank;
    }

    public int get_rank() {
        return _rank;
    }
}
