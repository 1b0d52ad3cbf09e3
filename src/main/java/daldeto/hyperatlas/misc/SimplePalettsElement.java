package daldeto.hyperatlas.misc;

import java.awt.Color;

/**
 * One class of a palette: the values from its lower bound to its higher bound, and its colour.
 */
public class SimplePalettsElement {
    private float lowerBound;
    private float higherBound;
    private Color color;

    public SimplePalettsElement() {
    }

    public SimplePalettsElement(float lowerBound, float higherBound, Color color) {
        this.lowerBound = lowerBound;
        this.higherBound = higherBound;
        this.color = color;
    }

    public float getLowerBound() { return lowerBound; }
    public void setLowerBound(float b) { this.lowerBound = b; }
    public float getHigherBound() { return higherBound; }
    public void setHigherBound(float b) { this.higherBound = b; }
    public Color getColor() { return color; }
    public void setColor(Color c) { this.color = c; }

    public boolean contains(float value) {
        return value >= lowerBound && value <= higherBound;
    }
}
