package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.misc.Colors;
import daldeto.hyperatlas.misc.HCUnit;
import daldeto.hyperatlas.misc.SimplePaletts;
import daldeto.hyperatlas.misc.SimplePalettsElement;

/**
 * Map 7: for each unit, which of its three deviations (global, medium, local) are above 100, as
 * eight classes: 4 for a global deviation above 100, plus 2 for the medium one, plus 1 for the
 * local one (0 = all three at or below 100, 7 = all three above).
 */
class SynthesisMap extends ClassMap {

    static final int NB_CLASSES = 8;

    public SynthesisMap(int mapIndex) {
        super(mapIndex);
    }

    protected float getValue(HCUnit unit) {
        float global = GlobalDeviationMap.deviation(unit);
        float medium = MediumDeviationMap.deviation(unit);
        float local = LocalDeviationMap.deviation(unit);
        if (Float.isNaN(global) || Float.isNaN(medium) || Float.isNaN(local)) {
            return Float.NaN;
        }
        return (global > 100 ? 4 : 0) + (medium > 100 ? 2 : 0) + (local > 100 ? 1 : 0);
    }

    /** One class per combination, bounds c to c. */
    protected void buildClasses(daldeto.hyperatlas.config.Map map) {
        float[] thresholds = new float[NB_CLASSES + 1];
        for (int c = 0; c <= NB_CLASSES; c++) {
            thresholds[c] = c;
        }
        map.setMin(0);
        map.setMax(NB_CLASSES - 1);
        publishClasses(map, thresholds, Colors.getColors(map.getColorHue(), NB_CLASSES));
        java.util.Vector elements = ((SimplePaletts) map.getPaletts()).getElements();
        for (int i = 0; i < elements.size(); i++) {
            SimplePalettsElement elt = (SimplePalettsElement) elements.elementAt(i);
            elt.setHigherBound(elt.getLowerBound());
        }
    }
}
