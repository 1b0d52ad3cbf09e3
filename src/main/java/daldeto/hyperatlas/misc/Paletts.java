package daldeto.hyperatlas.misc;

import java.awt.Color;

/**
 * The colours of a map's classes: gives the colour of a value.
 */
public abstract class Paletts {

    /** The colour of the class that holds the value, or null when no class does. */
    public abstract Color getColor(float value);
}
