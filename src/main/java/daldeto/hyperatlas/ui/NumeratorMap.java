package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.misc.HCUnit;
import daldeto.hyperatlas.misc.HCUnitRepository;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.util.Vector;

/**
 * Map 1: one disc per unit, its area proportional to the unit's numerator stock.
 */
class NumeratorMap extends DiscMap {

    public NumeratorMap(int mapIndex) {
        super(mapIndex);
    }

    /** The base map, then the discs, the largest first so that small discs stay visible. */
    protected void paintMap(Graphics graphics) {
        super.paintMap(graphics);
        Vector units = new Vector(HCUnitRepository.getInstance().getUnits());
        units.sort((a, b) -> Float.compare(getDiscValue((HCUnit) b), getDiscValue((HCUnit) a)));
        for (int i = 0; i < units.size(); i++) {
            HCUnit unit = (HCUnit) units.elementAt(i);
            if (unit.getArea() != null && getDiscValue(unit) > 0) {
                drawUnitDisc(g, unit, discSize, Settings.getInstance().getMap(mapIndex).getDiscColor(),
                    getDiscValue(unit));
            }
        }
        g.setComposite(AlphaComposite.SrcOver);
        drawSelections();
    }

    protected float getDiscValue(HCUnit unit) {
        return unit.getNumerator();
    }
}
