package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.Settings;

import java.awt.Rectangle;

/**
 * Diameters of proportional discs, in map units: the disc area is proportional to the value. The
 * largest value (the max bound) gets the largest disc, a quarter of the smaller side of the map
 * bounds, scaled down when the max bound is below the reference value (the max value).
 */
class DiscFactory {

    /** Share of the smaller side of the map that the largest disc spans. */
    static final double MAX_DIAMETER_SHARE = 0.25;

    private float maxBound = 0;
    private float minBound = 0;
    private float maxVal = 0;
    private double referenceDiameter = 0;

    DiscFactory() {
    }

    /** Sets the largest value; the map bounds are read again for the reference diameter. */
    void setMaxBound(float max) {
        this.maxBound = max;
        this.referenceDiameter = getReferenceDiameter();
    }

    void setMinBound(float min) {
        this.minBound = min;
    }

    void setMaxVal(float maxVal) {
        this.maxVal = maxVal;
    }

    /** The diameter a value of maxVal (or of the max bound when maxVal is not set) gets. */
    private double getReferenceDiameter() {
        if (Settings.getInput() == null) {
            return 0;
        }
        try {
            Rectangle bounds = Settings.getInput().getMapBounds(Settings.getInstance().getProjectID());
            return MAX_DIAMETER_SHARE * Math.min(bounds.width, bounds.height);
        } catch (Exception ex) {
            return 0;
        }
    }

    /** The diameter of a value: the reference diameter times the square root of value/reference. */
    int getCalculateDiameter(float value) {
        float reference = maxVal > 0 ? maxVal : maxBound;
        if (reference <= 0 || Float.isNaN(value) || value <= 0) {
            return 0;
        }
        return (int) Math.round(referenceDiameter * Math.sqrt(value / reference));
    }

    /** The diameter of the max bound. */
    int getDiameterMax() {
        return getCalculateDiameter(maxBound);
    }

    /** The diameter of n tenths of the max bound (the legend uses 5, 2 and 1). */
    int getIntermediateDiameter(int n) {
        return getCalculateDiameter(maxBound * n / 10f);
    }
}
