package daldeto.hyperatlas.serials;

/**
 * A stock (a quantity known for each unit), with its names per language and validity interval.
 */
public class SerialStock extends SerialElement {
    private static final long serialVersionUID = 1L;

    public SerialStock(int id, String code) {
        super(id, code);
    }
}
