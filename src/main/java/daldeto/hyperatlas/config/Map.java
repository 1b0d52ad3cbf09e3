/*
 * Holds the display and classing state of one map, created by Settings for each index. The title
 * is looked up again on each call, so it follows a language change. Colours, disc scaling, value
 * bounds and class settings are plain fields that other code reads and writes. The palette is only
 * ever replaced as a whole by updatePaletts. The class distribution and the rendered image are
 * stored exactly as they are passed in.
 */
package daldeto.hyperatlas.config;

import daldeto.hyperatlas.misc.Paletts;
import daldeto.hyperatlas.misc.SimplePaletts;
import daldeto.hyperatlas.misc.SimplePalettsElement;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Settings of one map: its title, its colours, the classing of its values (palette and class
 * distribution) and, for the disc maps, the disc scaling.
 */
public class Map {

    /**
     * Built from the map index, e.g. index 3 gives "map.title.3"; when the bundle has no such key,
     * getTitle shows the key itself.
     */
    private String titleKey;
    private Color discColor = new Color(200, 60, 40);
    private float discSize = 0.5f;
    private float discTransparancy = 0.3f;
    private float min = 0;
    private float max = 0;
    private float totalMax = 0;
    private int classesNb = 6;
    private int colorHue = 0;
    private boolean arithmetic = true;
    private boolean colorReversed = false;
    private Color backgroundColor = new Color(229, 234, 248);
    private Color studyAreaBackgroundColor = new Color(235, 235, 225);
    private Paletts paletts = new SimplePaletts();
    /**
     * Starts as an empty array rather than null, so reading its length before any classing gives
     * 0.
     */
    private int[] distribution = new int[0];
    private BufferedImage image;

    public Map(int index) {
        this.titleKey = "map.title." + index;
    }

    /** The map's title in the current language. */
    public String getTitle() {
        // Read from the shared bundle on every call, so after HCResourceBundle.setLanguage
        // replaces that bundle the same map returns the new language; DaldeTo's 903 handler relies
        // on this when it retitles the tabs.
        return HCResourceBundle.getInstance().getString(titleKey);
    }

    public Color getDiscColor() { return discColor; }
    public void setDiscColor(Color c) { this.discColor = c; }
    public float getDiscSize() { return discSize; }
    public void setDiscSize(float s) { this.discSize = s; }
    public float getDiscTransparancy() { return discTransparancy; }
    public void setDiscTransparancy(float t) { this.discTransparancy = t; }
    public float getMin() { return min; }
    public void setMin(float min) { this.min = min; }
    public float getMax() { return max; }
    public void setMax(float max) { this.max = max; }
    public float getTotalMax() { return totalMax; }
    public void setTotalMax(float totalMax) { this.totalMax = totalMax; }

    /** The legend's step n of ten: n tenths of the largest value (10 gives the max). */
    public float getIntermediate(int n) { return max * n / 10f; }

    public int getClassesNb() { return classesNb; }
    public void setClassesNb(int n) { this.classesNb = n; }
    public int getColorHue() { return colorHue; }
    public void setColorHue(int hue) { this.colorHue = hue; }
    public boolean isArithmetic() { return arithmetic; }
    public void setArithmetic(boolean b) { this.arithmetic = b; }
    public boolean isColorReversed() { return colorReversed; }
    public void setColorReversed(boolean b) { this.colorReversed = b; }
    public Color getBackgroundColor() { return backgroundColor; }
    public Color getStudyAreaBackgroundColor() { return studyAreaBackgroundColor; }

    public Paletts getPaletts() { return paletts; }

    /** Replaces the palette by these SimplePalettsElement, highest class first. */
    public void updatePaletts(Vector v) {
        // A new palette is filled in the vector's order and only then swapped in; if an element is
        // not a SimplePalettsElement, the cast fails first and the old palette stays.
        SimplePaletts p = new SimplePaletts();
        for (int i = 0; i < v.size(); i++) {
            p.addSimplePalettsElement((SimplePalettsElement) v.elementAt(i));
        }
        paletts = p;
    }

    public int[] getDistribution() { return distribution; }
    /**
     * The array is kept by reference, so later changes the caller makes to it show up here.
     */
    public void setDistribution(int[] freq) { this.distribution = freq; }
    public BufferedImage getImage() { return image; }
    public void setImage(BufferedImage bi) { this.image = bi; }
}
