package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.misc.Colors;
import daldeto.hyperatlas.misc.HCUnit;
import daldeto.hyperatlas.misc.HCUnitRepository;
import daldeto.hyperatlas.misc.SimplePaletts;
import daldeto.hyperatlas.misc.SimplePalettsElement;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A map that colours each unit by the class of its value. The classes follow the map's settings
 * (number of classes, hue, arithmetic or geometric steps, reversed colours) and go, with their
 * counts, into the map's palette and distribution, highest class first, where the legend reads
 * them.
 */
abstract class ClassMap extends Map {

    /** Value of each unit, by unit ID. */
    protected Hashtable values = new Hashtable();
    private String valuesKey = null;

    public ClassMap(int mapIndex) {
        super(mapIndex);
        updateValues();
    }

    /** The value the unit is classed by; NaN when it has none. */
    protected abstract float getValue(HCUnit unit);

    /** The value of the unit as last computed, NaN when it has none. */
    float getUnitValue(HCUnit unit) {
        Float v = (Float) values.get(unit.getID());
        return v == null ? Float.NaN : v.floatValue();
    }

    /** Computes the values and the classes again when the units or the map settings changed. */
    protected void updateValues() {
        if (Settings.getInput() == null) {
            return;
        }
        daldeto.hyperatlas.config.Map map = Settings.getInstance().getMap(mapIndex);
        Vector units = HCUnitRepository.getInstance().getUnits();
        String key = HCUnitRepository.getInstance().getVersion() + "|" + map.getClassesNb() + "|"
            + map.getColorHue() + "|" + map.isArithmetic() + "|" + map.isColorReversed();
        if (key.equals(valuesKey)) {
            return;
        }
        valuesKey = key;
        Hashtable newValues = new Hashtable();
        for (int i = 0; i < units.size(); i++) {
            HCUnit unit = (HCUnit) units.elementAt(i);
            newValues.put(unit.getID(), Float.valueOf(getValue(unit)));
        }
        values = newValues;
        buildClasses(map);
    }

    /**
     * Class thresholds between the smallest and the largest value: equal steps when arithmetic,
     * a constant ratio otherwise (equal steps again when the smallest value is not above 0).
     */
    protected void buildClasses(daldeto.hyperatlas.config.Map map) {
        int nbClasses = Math.max(1, map.getClassesNb());
        float min = Float.NaN;
        float max = Float.NaN;
        for (java.util.Enumeration e = values.elements(); e.hasMoreElements();) {
            float v = ((Float) e.nextElement()).floatValue();
            if (!Float.isNaN(v) && !Float.isInfinite(v)) {
                min = Float.isNaN(min) ? v : Math.min(min, v);
                max = Float.isNaN(max) ? v : Math.max(max, v);
            }
        }
        if (Float.isNaN(min)) {
            min = 0;
            max = 0;
        }
        map.setMin(min);
        map.setMax(max);
        float[] thresholds = new float[nbClasses + 1];
        for (int c = 0; c <= nbClasses; c++) {
            if (!map.isArithmetic() && min > 0) {
                thresholds[c] = (float) (min * Math.pow(max / min, (double) c / nbClasses));
            } else {
                thresholds[c] = min + (max - min) * c / nbClasses;
            }
        }
        thresholds[nbClasses] = max;
        publishClasses(map, thresholds, Colors.getColors(map.getColorHue(), nbClasses));
    }

    /**
     * Puts the classes into the map settings, highest first: one palette element per class with
     * its bounds and colour, and the number of units in each class.
     */
    protected void publishClasses(daldeto.hyperatlas.config.Map map, float[] thresholds, Color[] colors) {
        int nbClasses = thresholds.length - 1;
        Vector paletts = new Vector();
        for (int c = nbClasses - 1; c >= 0; c--) {
            SimplePalettsElement elt = new SimplePalettsElement();
            elt.setLowerBound(thresholds[c]);
            elt.setHigherBound(thresholds[c + 1]);
            elt.setColor(colors[map.isColorReversed() ? nbClasses - 1 - c : c]);
            paletts.add(elt);
        }
        map.updatePaletts(paletts);
        SimplePaletts palette = (SimplePaletts) map.getPaletts();
        int[] distribution = new int[nbClasses];
        for (java.util.Enumeration e = values.elements(); e.hasMoreElements();) {
            float v = ((Float) e.nextElement()).floatValue();
            for (int i = 0; i < nbClasses; i++) {
                if (palette.getElements().elementAt(i).contains(v)) {
                    distribution[i]++;
                    break;
                }
            }
        }
        map.setDistribution(distribution);
    }

    /** The colour of the unit's class, null when its value is in no class. */
    protected Color getUnitColor(HCUnit unit) {
        return Settings.getInstance().getMap(mapIndex).getPaletts().getColor(getUnitValue(unit));
    }

    /** The units in the colour of their class (units without value in the study area colour). */
    protected void paintMap(Graphics graphics) {
        super.paintMap(graphics);
        updateValues();
        Settings s = Settings.getInstance();
        Color noValue = s.getMap(mapIndex).getStudyAreaBackgroundColor();
        Vector units = HCUnitRepository.getInstance().getUnits();
        for (int i = 0; i < units.size(); i++) {
            HCUnit unit = (HCUnit) units.elementAt(i);
            Color color = getUnitColor(unit);
            drawUnitBackground(g, unit, color == null ? noValue : color);
        }
        if (s.isDrawElementaryUnitsBorder()) {
            drawUnitsBorder(g, units, s.getElementaryBorderColor());
        }
        drawZoningBorders();
        drawSelections();
    }
}
