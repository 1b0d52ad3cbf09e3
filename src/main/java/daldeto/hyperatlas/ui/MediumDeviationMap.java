package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.misc.HCUnit;
import daldeto.hyperatlas.misc.HCUnitRepository;

/**
 * Map 5: the medium deviation of each unit, its ratio against the ratio of the medium zoning unit
 * that contains it, as an index where 100 means equal.
 */
class MediumDeviationMap extends ClassMap {

    public MediumDeviationMap(int mapIndex) {
        super(mapIndex);
    }

    protected float getValue(HCUnit unit) {
        return deviation(unit);
    }

    /** 100 times the unit's ratio over its medium unit's ratio; NaN without a medium unit. */
    static float deviation(HCUnit unit) {
        HCUnit medium = HCUnitRepository.getInstance().getMediumUnit(unit);
        return medium == null ? Float.NaN : 100f * unit.getRatio() / medium.getRatio();
    }
}
