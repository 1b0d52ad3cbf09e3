/*
 * A JPanel with the default layout or the given layout manager; HCGradientPanel and IndexedPanel
 * build on it.
 */
package daldeto.hyperatlas.ui.components;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The program's plain panel.
 */
public class HCPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public HCPanel() {
        super();
    }

    public HCPanel(LayoutManager layout) {
        super(layout);
    }
}
