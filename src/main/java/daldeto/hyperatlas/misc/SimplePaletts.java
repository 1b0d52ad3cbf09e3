/*
 * Gives a value the colour of the first added class whose closed bounds hold it, or null when no
 * class does.
 */
package daldeto.hyperatlas.misc;

import java.awt.Color;
import java.util.Vector;

/**
 * A palette of classes, each with its bounds and colour.
 */
public class SimplePaletts extends Paletts {
    private Vector<SimplePalettsElement> elements = new Vector<SimplePalettsElement>();

    public void addSimplePalettsElement(SimplePalettsElement e) {
        elements.add(e);
    }

    public Vector<SimplePalettsElement> getElements() {
        return elements;
    }

    public Color getColor(float value) {
        for (SimplePalettsElement e : elements) {
            // A value on a border shared by two classes takes the earlier class's colour; NaN
            // matches no class and gives null.
            if (e.contains(value)) {
                return e.getColor();
            }
        }
        return null;
    }
}
