/*
 * Paints one fixed colour as a filled rectangle inset by 2 pixels, with a dark grey outline.
 * Equality and hash are defined by that colour, which lets HCColorComboBox find a swatch from a
 * colour alone.
 */
package daldeto.hyperatlas.ui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A colour swatch, used as an item of HCColorComboBox.
 */
public class HCColorPanel extends JComponent {
    private static final long serialVersionUID = 1L;

    private Color color;

    public HCColorPanel(Color color) {
        this.color = color;
        // This 60 by 14 preferred size sets how large each row is drawn in the combo box list.
        setPreferredSize(new Dimension(60, 14));
    }

    public Color getColor() {
        return color;
    }

    protected void paintComponent(Graphics g) {
        g.setColor(color);
        g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
        g.setColor(Color.DARK_GRAY);
        // The outline uses width minus 5 because drawRect covers one pixel more than its width. At
        // width 60 both the fill and the outline span x 2 to 57.
        g.drawRect(2, 2, getWidth() - 5, getHeight() - 5);
    }

    public boolean equals(Object o) {
        // Two swatches are equal when their colours are equal, which matches hashCode.
        return o instanceof HCColorPanel && color.equals(((HCColorPanel) o).color);
    }

    public int hashCode() {
        return color.hashCode();
    }
}
