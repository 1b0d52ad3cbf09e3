package daldeto.hyperatlas.misc;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;

/**
 * Colours of the program: UI gradients and the class colour ranges of the maps, one range of
 * shades per hue index.
 */
public class Colors {

    /** The shades of red, darkest first. */
    public static final Color[] RED_1 = { new Color(153, 0, 13), new Color(203, 24, 29),
        new Color(239, 59, 44), new Color(251, 106, 74), new Color(252, 146, 114) };

    /** Base hues (in degrees) of the hue indexes 0 to 10. */
    private static final float[] HUES = { 0f, 30f, 60f, 120f, 210f, 240f, 270f, 300f, 330f, 180f, 0f };

    /** Mixes a and b: x parts of b in 100 (0 gives a, 100 gives b). */
    public static Color calculateColor(Color a, Color b, int x) {
        float t = Math.max(0, Math.min(100, x)) / 100f;
        return new Color(Math.round(a.getRed() + (b.getRed() - a.getRed()) * t),
            Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * t),
            Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * t));
    }

    public static Paint getTabbedPaneBackgroundGradient(int height) {
        return new GradientPaint(0, 0, Color.WHITE, 0, height, new Color(214, 221, 229));
    }

    public static Paint getBackgroundGradient(int width) {
        return new GradientPaint(0, 0, new Color(236, 239, 243), width, 0, new Color(214, 221, 229));
    }

    /**
     * nbClasses colours of one hue, from light (class 0) to dark (last class). Hue index 10 is
     * the grey range.
     */
    public static Color[] getColors(int hue, int nbClasses) {
        Color[] colors = new Color[nbClasses];
        for (int c = 0; c < nbClasses; c++) {
            float t = nbClasses == 1 ? 1f : (float) c / (nbClasses - 1);
            float brightness = 0.95f - 0.55f * t;
            float saturation = hue == 10 ? 0f : 0.15f + 0.8f * t;
            colors[c] = Color.getHSBColor(HUES[Math.floorMod(hue, HUES.length)] / 360f, saturation, brightness);
        }
        return colors;
    }
}
