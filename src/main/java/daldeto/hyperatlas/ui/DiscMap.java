package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.IIndexedEventListener;
import daldeto.hyperatlas.event.IndexedEvent;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.misc.HCUnit;
import daldeto.hyperatlas.misc.HCUnitRepository;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Base for maps that draw one proportional disc per unit, using the map's disc size, transparency
 * and colour.
 */
abstract class DiscMap
    extends Map
    implements IIndexedEventListener {
  protected DiscFactory discSize;

  static Logger _log = HCLoggerFactory.getInstance().getLogger(DiscMap.class.
      getName());

  public DiscMap(int mapIndex) {
    super(mapIndex);
    try {
      discSize = new DiscFactory();
    }
    catch (Exception e) {
      e.getStackTrace();
    }
  }

  /**
   * The disc centres on the bounding box of the unit's area, not on its centroid. The composite
   * set here stays on g after return, so later drawing on g is also translucent.
   */
  protected void drawUnitDisc(Graphics2D g, HCUnit unit,
                              DiscFactory cc, Color color, float indicator) {
    // Graphics2D: Couleur avec Transparence
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
        Settings.getInstance().getMap(mapIndex).getDiscTransparancy()));
    //////////////////////////////////
    // DETERMINATION DES COORDONNEES DU CENTRE
    // on cherche la partie la plus grande
    // on ne prend pas le centoide pour ne pas avoir de centre en y
    Area surfaceEnCours = new Area();
    Area surface = new Area();
    double valeurSurfaceMax = 0.;
    double valeurSurfaceEnCours = 0.;
    surfaceEnCours = unit.getArea();
    Rectangle r = surfaceEnCours.getBounds();
    valeurSurfaceEnCours = r.getHeight() * r.getWidth();
    // If the bounds have zero width or height, surface stays the empty Area and the disc centres
    // on 0,0.
    if (valeurSurfaceEnCours > valeurSurfaceMax) {
      valeurSurfaceMax = valeurSurfaceEnCours;
      surface = surfaceEnCours;
    }
    // valeurSurfaceMax contient la surface de la plus grande partie.
    // la variable r contient le rectangle qui va la contenir
    r = surface.getBounds();
    int x = (int) r.getCenterX();
    int y = (int) r.getCenterY();
    // fin de determination des coordonnees du centre
    int d = cc.getCalculateDiameter(indicator);
    // For these unit IDs, matched ignoring case, fixed centres replace the bounding box centre.
    if (unit.getID().equalsIgnoreCase("FR")) {
      x = -75749;
      y = -909577;
    }
    if (unit.getID().equalsIgnoreCase("ES")) {
      x = -863985;
      y = -1582705;
    }
    if (unit.getID().equalsIgnoreCase("PT")) {
      x = -867358;
      y = -1952524;
    }
    if (unit.getID().equalsIgnoreCase("DK")) {
      x = 693932;
      y = -301586;
    }
    if (unit.getID().equalsIgnoreCase("NO")) {
      x = 1200209;
      y = -300000;
    }
    // The map's disc size factor is applied after the factory diameter, and the result is
    // truncated to int.
    d = new Float(d *
                  Settings.getInstance().getMap(mapIndex).getDiscSize()).
        intValue();
    g.setColor(color);
    g.fillOval(x - d / 2, y - d / 2, d, d);
    g.setColor(Color.white);
    g.drawOval(x - d / 2, y - d / 2, d, d);
  }

  /**
   * Order matters: unit fills come first, then the borders drawn over them. Disc bounds are
   * refreshed from settings on every paint so diameters follow the current range. Every map index
   * uses map 0's study area background. Exceptions are printed and the rest of the paint is
   * skipped.
   */
  @Override
  protected void paintMap(Graphics graphics) {
    super.paintMap(graphics);
    try {
      // fills the units with the background color and draws elementary borders
      this.drawUnits(g, HCUnitRepository.getInstance().getUnits(),
                     Settings.getInstance().getElementaryBorderColor(),
                     Settings.getInstance().getMap(0).
                     getStudyAreaBackgroundColor());
      // DRAW THE BORDERS ON THE MAP: Selected zoning borders
      if (Settings.getInstance().isDrawCountryBorder()) {
        drawHighestZoningBorders(g, Settings.getInstance().getBorderColor());
      }
      // DRAW THE BORDERS ON THE MAP: Selected zoning borders
      if (Settings.getInstance().isDrawMediumBorder()) {
        drawMediumZoningBorders(g, Settings.getInstance().getBorderColor());
      }
      //////////////////////////////////
      discSize.setMaxBound(Settings.getInstance().getMap(mapIndex).getMax());
      discSize.setMinBound(Settings.getInstance().getMap(mapIndex).getMin());
      discSize.setMaxVal(Settings.getInstance().getMap(mapIndex).
                         getTotalMax());
      /**
       * If a unit is under zoom, its border must be colored.
       */
      if (Map.unit2ZoomOn != null) {
        // The zoomed unit's border is drawn 0.5 thicker, then the stroke goes back to the
        // configured thickness.
        g.setStroke(new BasicStroke(
            (float) (Settings.getInstance().getThickness() + 0.5)));
        drawUnitBorder(g, Map.unit2ZoomOn, Color.red);
        g.setStroke(new BasicStroke(
            (float) Settings.getInstance().getThickness()));
      }
      // Blacks out all but the 'HCUnit to be studied'
      highlightUnitDisplay(Settings.getInstance().getCurrentHCUnit());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    drawDiscs();
  }

  /** The value a unit's disc shows (its numerator or denominator stock). */
  protected abstract float getDiscValue(HCUnit unit);

  /** The discs of the units, the largest first so that small discs stay visible. */
  private void drawDiscs() {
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

  @Override
  public void fireEvent(IndexedEvent event) {
    // The parent handles the event first; 610 then forces a repaint.
    super.fireEvent(event);
    switch (event.getId()) {
      case 610:
        repaint();
        break;
    }
  }
}
