package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.ui.components.IndexedPanel;

/**
 * The legend of a map, drawn in the side column of its frameset.
 */
public class Legend extends IndexedPanel {
    private static final long serialVersionUID = 1L;

    public Legend(int mapIndex) {
        super(mapIndex);
        setOpaque(false);
    }
}
