package daldeto.hyperatlas.ui.components;

/**
 * A panel that belongs to the map of one index.
 */
public class IndexedPanel extends HCPanel {
    private static final long serialVersionUID = 1L;

    /** The index of the map this panel belongs to. */
    protected int mapIndex;

    public IndexedPanel(int mapIndex) {
        super();
        this.mapIndex = mapIndex;
    }

    public int getMapIndex() {
        return mapIndex;
    }
}
