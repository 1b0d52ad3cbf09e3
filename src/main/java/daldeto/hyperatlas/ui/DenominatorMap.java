package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.misc.HCUnit;

/**
 * Map 2: one disc per unit, its area proportional to the unit's denominator stock.
 */
class DenominatorMap extends DiscMap {

    public DenominatorMap(int mapIndex) {
        super(mapIndex);
    }

    protected float getDiscValue(HCUnit unit) {
        return unit.getDenominator();
    }
}
