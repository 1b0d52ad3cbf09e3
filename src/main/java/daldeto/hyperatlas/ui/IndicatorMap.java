package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.misc.HCUnit;

/**
 * Map 3: the indicator of each unit, its numerator over its denominator, as classes.
 */
class IndicatorMap extends ClassMap {

    public IndicatorMap(int mapIndex) {
        super(mapIndex);
    }

    protected float getValue(HCUnit unit) {
        return unit.getRatio();
    }
}
