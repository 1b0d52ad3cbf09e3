package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.misc.HCUnit;
import daldeto.hyperatlas.misc.HCUnitRepository;

/**
 * Map 4: the global deviation of each unit, its ratio against the ratio of the whole study area,
 * as an index where 100 means equal.
 */
class GlobalDeviationMap extends ClassMap {

    public GlobalDeviationMap(int mapIndex) {
        super(mapIndex);
    }

    protected float getValue(HCUnit unit) {
        return deviation(unit);
    }

    /** 100 times the unit's ratio over the study area's ratio. */
    static float deviation(HCUnit unit) {
        return 100f * unit.getRatio() / HCUnitRepository.getInstance().getStudyAreaRatio();
    }
}
