package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.misc.HCUnit;
import daldeto.hyperatlas.misc.HCUnitRepository;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Map 6: the local deviation of each unit, its ratio against the ratio of the unit together with
 * its contiguous units, as an index where 100 means equal.
 */
class LocalDeviationMap extends ClassMap {

    static Logger _log = HCLoggerFactory.getInstance().getLogger(LocalDeviationMap.class.getName());

    public LocalDeviationMap(int mapIndex) {
        super(mapIndex);
    }

    protected float getValue(HCUnit unit) {
        return deviation(unit);
    }

    /**
     * 100 times the unit's ratio over the ratio of the sums of the numerators and denominators
     * of the unit and of its contiguous units of the study area.
     */
    static float deviation(HCUnit unit) {
        HCUnitRepository repository = HCUnitRepository.getInstance();
        double num = unit.getNumerator();
        double den = unit.getDenominator();
        try {
            String area = repository.getStudyAreaCode();
            String zoning = repository.getElementaryZoningCode();
            List codes = Settings.getInput().getValidContiguityCodes(zoning, area);
            String code = codes == null || codes.isEmpty() ? null : (String) codes.get(0);
            String[] neighbours = Settings.getInput().getContiguity(area, unit.getID(), zoning, code);
            for (int i = 0; neighbours != null && i < neighbours.length; i++) {
                HCUnit n = repository.getUnit(neighbours[i]);
                if (n != null && !n.equals(unit) && !Float.isNaN(n.getNumerator())
                    && !Float.isNaN(n.getDenominator())) {
                    num += n.getNumerator();
                    den += n.getDenominator();
                }
            }
        } catch (Exception ex) {
            _log.warn("No contiguity for unit " + unit.getID(), ex);
        }
        return den == 0 ? Float.NaN : (float) (100.0 * unit.getRatio() / (num / den));
    }
}
