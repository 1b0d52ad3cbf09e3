package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.ui.components.IndexedPanel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

/**
 * The options panel of a map: its labels and controls stacked from the top, left aligned.
 */
public class Options extends IndexedPanel {
    private static final long serialVersionUID = 1L;

    public Options(int mapIndex) {
        super(mapIndex);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setOpaque(false);
    }

    /** Each control keeps its preferred size and the left edge. */
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp instanceof JComponent) {
            JComponent c = (JComponent) comp;
            c.setAlignmentX(Component.LEFT_ALIGNMENT);
            c.setMaximumSize(c.getPreferredSize());
        }
        super.addImpl(comp, constraints, index);
    }
}
