/*
 * Paints the context map: the base painting, then the study area units in their background colour,
 * then zoning borders and selections over them.
 */
package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.misc.HCUnitRepository;

import java.awt.Graphics;

/**
 * Map 0: the units of the study area on their background, with the zoning borders.
 */
class ContextMap extends Map {

    public ContextMap(int mapIndex) {
        super(mapIndex);
    }

    protected void paintMap(Graphics graphics) {
        super.paintMap(graphics);
        Settings s = Settings.getInstance();
        if (s.isDrawElementaryUnitsBorder()) {
            drawUnits(g, HCUnitRepository.getInstance().getUnits(), s.getElementaryBorderColor(),
                s.getMap(mapIndex).getStudyAreaBackgroundColor());
        } else {
            drawUnitsBackground(g, s.getMap(mapIndex).getStudyAreaBackgroundColor());
        }
        // Borders and selections come after the units so the unit fill does not cover them.
        drawZoningBorders();
        drawSelections();
    }
}
