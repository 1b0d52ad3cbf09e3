package daldeto.hyperatlas.serials;

/**
 * A study area: the units whose area codes name it belong to it.
 */
public class SerialArea extends SerialElement {
    private static final long serialVersionUID = 1L;

    public SerialArea(int id, String code) {
        super(id, code);
    }
}
