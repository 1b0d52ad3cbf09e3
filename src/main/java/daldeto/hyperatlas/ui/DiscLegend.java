/*
 * Draws the legend of a proportional-disc map: four stacked discs, sized for the map's maximum and
 * its intermediate levels 5, 2 and 1, each with a right-aligned value label. setDiscsSize feeds
 * the map's bounds into a DiscFactory and stores scaled diameters, update rebuilds positions and
 * label strings, and paint only reads those fields, so both must run before repainting after a
 * settings change. The constructor runs them once, then registers with the shared Dispatcher,
 * whose events trigger the same recompute-and-repaint sequence.
 */
package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IIndexedEventListener;
import daldeto.hyperatlas.event.IndexedEvent;
import daldeto.hyperatlas.misc.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class DiscLegend
    extends Legend implements IIndexedEventListener, IGlobalEventListener {
  private static final long serialVersionUID = 8007960833775708642L;
  private DiscFactory circleSize;
  private Dispatcher eventDispatcher = Dispatcher.getInstance();
  /**
   * Device-pixel position of the disc column and stack top; the working copies leftCoordinate and
   * topCoordinate are divided by the zoom offset because paint scales the graphics by that offset
   * first, e.g. offset 2 turns 60 into 30, drawn back at 60.
   */
  private final int LEFT_COORDINATE = 60;
  // sizes of the diameter
  private int diameter10;
  private int diameter5;
  private int diameter2;
  private int diameter1;
  // legend labels
  private String value10;
  private String value5;
  private String value2;
  private String value1;
  private final int TOP_COORDINATE = 50;
  private int yBase;
  private int leftCoordinate;
  private int topCoordinate;

  public DiscLegend(int mapIndex) {
    super(mapIndex);
    leftCoordinate = (int) Math.round(LEFT_COORDINATE / Settings.getInstance()
                                      .getZoomOffset());
    topCoordinate = (int) Math.round(TOP_COORDINATE / Settings.getInstance()
                                     .getZoomOffset());
    try {
      circleSize = new DiscFactory();
      this.setDiscsSize();
      update();
      // Registration comes after the sizes and labels are computed, so an incoming event never
      // finds them unset.
      eventDispatcher.addListener(this);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Events 12 and 1270 refresh the legend whichever map is current; the second switch shares no id
   * with the first, so nothing is recomputed twice.
   */
  public void fireEvent(GlobalEvent event) {
    switch (event.getId()) {
      case 12:
        setDiscsSize();
        update();
        this.repaint();
        break;
      case 1270:
        setDiscsSize();
        update();
        this.repaint();
        break;
    }

    // No need to change a thing on this legend if it's not the current map
    if (Settings.getInstance().getCurrentMapIndex() != this.mapIndex) {
      return;
    }

    switch (event.getId()) {
      case 101:
        if (this.mapIndex == 1) {
          setDiscsSize();
          update();
          this.repaint();
        }
        break;
      case 102:
        if (this.mapIndex == 2) {
          setDiscsSize();
          update();
          this.repaint();
        }
        break;
      case 201:
        setDiscsSize();
        update();
        this.repaint();
        break;
      case 402:
        setDiscsSize();
        update();
        this.repaint();
        break;
    }
  }

  /**
   * Event 403 only repaints, since paint reads the disc color from Settings on every call; 610
   * follows a size or transparency change and needs new diameters first.
   */
  public void fireEvent(IndexedEvent event) {
    if (event.getMapIndex() == this.mapIndex) {
      switch (event.getId()) {
        case 403:
          this.repaint();
          break;
        case 610:
          setDiscsSize();
          update();
          this.repaint();
          break;
      }
    }
  }

  @Override
  public void paint(Graphics graphics) {
    super.paint(graphics);
    Graphics2D g = (Graphics2D) graphics;
    g.scale(Settings.getInstance().getZoomOffset(),
            Settings.getInstance().getZoomOffset());
    yBase = topCoordinate;
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                       RenderingHints.VALUE_ANTIALIAS_ON);
    // circle 10 << value of 10
    int spacer = 5;
    g.setColor(Settings.getInstance().getMap(mapIndex).getDiscColor());
    int y10 = yBase;
    g.fillOval(leftCoordinate - diameter10 / 2, y10, diameter10, diameter10);
    // circle 5 << value of 5
    int y5 = y10 + diameter5 + diameter10;
    g.fillOval(leftCoordinate - diameter5 / 2, y5 + spacer,
               diameter5, diameter5);
    // circle 2 << value of 2
    int y2 = y5 + diameter2 + diameter5;
    g.fillOval(leftCoordinate - diameter2 / 2, y2 + spacer,
               diameter2, diameter2);
    // circle 1 << value of 1
    int y1 = y2 + diameter1 + diameter2;
    g.fillOval(leftCoordinate - diameter1 / 2, y1 + spacer,
               diameter1, diameter1);
    // Baselines move to each disc's center, ignoring the spacer: 70, 120, 145 and 157 in the
    // example above.
    y10 += diameter10 / 2;
    y5 += diameter5 / 2;
    y2 += diameter2 / 2;
    y1 += diameter1 / 2;

    // makes sure there is not an overlap on small values
    if (y5 - y10 < 10) {
      y5 = y10 + 9;
    }
    if (y2 - y5 < 10) {
      y2 = y5 + 9;
    }
    if (y1 - y2 < 10) {
      y1 = y2 + 9;
    }
    // Baselines are converted to device pixels because text is drawn after the scale is undone, at
    // a fixed 9-point size, where a 12-pixel gap is enforced; with offset 1 the example's gap of
    // 12 between 145 and 157 is kept.
    y10 = (int) Math.round(y10 * Settings.getInstance().getZoomOffset());
    y5 = (int) Math.round(y5 * Settings.getInstance().getZoomOffset());
    y2 = (int) Math.round(y2 * Settings.getInstance().getZoomOffset());
    y1 = (int) Math.round(y1 * Settings.getInstance().getZoomOffset());

    // makes sure there is not an overlap on small values
    if (y5 < y10 + 12) {
      y5 = y10 + 12;
    }
    if (y2 < y5 + 12) {
      y2 = y5 + 12;
    }
    if (y1 < y2 + 12) {
      y1 = y2 + 12;
    }
    g.scale(1 / Settings.getInstance().getZoomOffset(),
            1 / Settings.getInstance().getZoomOffset());
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                       RenderingHints.VALUE_ANTIALIAS_OFF);
    // Drawing the labels of the values
    int x = leftCoordinate + diameter10 / 2 + 10;
    g.setColor(Color.black);
    g.setFont(new Font("Dialog", Font.PLAIN, 9));
    FontMetrics fontMetrics = graphics.getFontMetrics();
    int longueur = fontMetrics.stringWidth(value10);

    g.drawString(value10, Math.round(x * Settings.getInstance().getZoomOffset()), y10);
    g.drawString(value5,
                 Math.round(
                     (x + longueur - fontMetrics.stringWidth(value5)) *
                     Settings.getInstance().getZoomOffset()),
                 y5);
    g.drawString(value2,
                 Math.round(
                     (x + longueur - fontMetrics.stringWidth(value2)) *
                     Settings.getInstance().getZoomOffset()),
                 y2);
    g.drawString(value1,
                 Math.round(
                     (x + longueur - fontMetrics.stringWidth(value1)) *
                     Settings.getInstance().getZoomOffset()),
                 y1);

  } // paint(Graphics)

  /**
   * Diameters are the factory's, for this map's min, max and total max, times a zoom growth and
   * the user's disc size; zoom factor 3 gives scale 1.6, so a factory diameter of 25 at disc size
   * 0.5 becomes 20, truncated toward zero.
   */
  private void setDiscsSize() {
    circleSize.setMaxBound(Settings.getInstance()
                           .getMap(mapIndex).getMax());
    circleSize.setMinBound(Settings.getInstance()
                           .getMap(mapIndex).getMin());
    circleSize.setMaxVal(Settings.getInstance()
                         .getMap(mapIndex).getTotalMax());
    // get the size of the variables
    // increase the size by a factor calculated as follows
    // 1 + (0.2*zoom factor), where zoom factor is 1..6 (steps)
    double scale = 1;
    int zoomFactor = (int) Settings.getInstance().getZoomFactor();
    // Factors above 6 are capped, so scale runs from 1 to 2.2; zero or negative factors leave it
    // at 1.
    if (zoomFactor > 0) {
      if (zoomFactor > 6) {
        zoomFactor = 6;
      }
      scale += 0.2 * zoomFactor;
    }
    diameter10 =
        new Float(circleSize.getDiameterMax() * scale *
                  Settings.getInstance()
                  .getMap(mapIndex).getDiscSize()).intValue();
    diameter5 =
        new Float(circleSize.getIntermediateDiameter(5) * scale *
                  Settings.getInstance()
                  .getMap(mapIndex).getDiscSize()).intValue();
    diameter2 =
        new Float(circleSize.getIntermediateDiameter(2) * scale *
                  Settings.getInstance()
                  .getMap(mapIndex).getDiscSize()).intValue();
    diameter1 =
        new Float(circleSize.getIntermediateDiameter(1) * scale *
                  Settings.getInstance()
                  .getMap(mapIndex).getDiscSize()).intValue();
    yBase = topCoordinate + diameter10;
  }

  /**
   * Up to zoom factor 6 the labels show the map's stored values; beyond it each is divided by 1
   * plus 0.3 per extra level, so zoom 8 divides by 1.6 and a maximum of 1000 shows as 625, while
   * setDiscsSize stops growing the discs at 6.
   */
  private void update() {
    float val10 = 0, val5 = 0, val2 = 0, val1 = 0;
    // set the display position
    leftCoordinate = (int) Math.round(LEFT_COORDINATE /
                                      Settings.getInstance().getZoomOffset());
    topCoordinate = (int) Math.round(TOP_COORDINATE /
                                     Settings.getInstance().getZoomOffset());
    int zoomFactor = (int) Settings.getInstance().getZoomFactor();
    if (zoomFactor < 7) {
      val10 = Settings.getInstance().getMap(mapIndex).getMax();
      val5 = Settings.getInstance().getMap(mapIndex).getIntermediate(5);
      val2 = Settings.getInstance().getMap(mapIndex).getIntermediate(2);
      val1 = Settings.getInstance().getMap(mapIndex).getIntermediate(1);
    }
    // decrease linearly the values if zooming in > 6
    // by a step of 0.3 per zoom level
    else if (zoomFactor > 6) {
      val10 = (float)
              (Settings.getInstance().getMap(mapIndex).getMax() /
               (1 + (zoomFactor - 6) * 0.3));
      val5 = (float)
             (Settings.getInstance().getMap(mapIndex).getIntermediate(5) /
              (1 + (zoomFactor - 6) * 0.3));
      val2 = (float)
             (Settings.getInstance().getMap(mapIndex).getIntermediate(2) /
              (1 + (zoomFactor - 6) * 0.3));
      val1 = (float)
             (Settings.getInstance().getMap(mapIndex).getIntermediate(1) /
              (1 + (zoomFactor - 6) * 0.3));
    }
    // The largest value's significance formats all four labels, so they share one precision.
    int significance = Util.getSignificance(val10);
    value10 = Util.toUserFriendlyString(val10, significance);
    value5 = Util.toUserFriendlyString(val5, significance);
    value2 = Util.toUserFriendlyString(val2, significance);
    value1 = Util.toUserFriendlyString(val1, significance);
  }
}
