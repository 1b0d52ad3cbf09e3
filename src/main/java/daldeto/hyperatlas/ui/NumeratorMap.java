package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.misc.HCUnit;

/**
 * Map 1: one disc per unit, its area proportional to the unit's numerator stock.
 */
class NumeratorMap extends DiscMap {

    public NumeratorMap(int mapIndex) {
        super(mapIndex);
    }

    protected float getDiscValue(HCUnit unit) {
        return unit.getNumerator();
    }
}
