package daldeto.hyperatlas.serials;

/**
 * A kind of contiguity between units (for example a common border), with its names.
 */
public class Contiguity extends SerialElement {
    private static final long serialVersionUID = 1L;

    public Contiguity(int id, String code) {
        super(id, code);
    }
}
