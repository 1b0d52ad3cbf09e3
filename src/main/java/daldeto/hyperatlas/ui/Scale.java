package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.misc.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * The scale bar under a map: a bar of a round distance (1, 2 or 5 times a power of ten) no longer
 * than MAX_BAR pixels at the current zoom, with its length in the data's distance unit.
 */
class Scale extends JComponent implements IGlobalEventListener {
    private static final long serialVersionUID = 1L;

    static Logger _log = HCLoggerFactory.getInstance().getLogger(Scale.class.getName());

    /** The longest bar, in pixels. */
    static final int MAX_BAR = 120;

    Scale() {
        setPreferredSize(new Dimension(MAX_BAR + 90, 30));
        Dispatcher.getInstance().addListener(this);
    }

    public void fireEvent(GlobalEvent event) {
        switch (event.getId()) {
            case 12:
            case 201:
            case 1280:
                repaint();
                break;
            default:
                break;
        }
    }

    /**
     * The round distance d and its bar length in pixels for maxPixels pixels worth distance
     * maxDistance: d is the largest 1, 2 or 5 times a power of ten not above maxDistance.
     * @return {d, length in pixels}
     */
    static double[] roundBar(double maxDistance, int maxPixels) {
        double power = Math.pow(10, Math.floor(Math.log10(maxDistance)));
        double d = power;
        if (5 * power <= maxDistance) {
            d = 5 * power;
        } else if (2 * power <= maxDistance) {
            d = 2 * power;
        }
        return new double[] { d, maxPixels * d / maxDistance };
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (Settings.getInput() == null) {
            return;
        }
        double maxDistance;
        String unit;
        try {
            double pixelsPerMapUnit = Settings.getInstance().getScale() * Settings.getInstance().getZoomOffset();
            String project = Settings.getInstance().getProjectID();
            maxDistance = Settings.getInput().getMapDistanceConversion(project, MAX_BAR / pixelsPerMapUnit);
            unit = Settings.getInput().getDistanceUnit(project);
        } catch (Exception e) {
            _log.debug("No scale: " + e.getMessage());
            return;
        }
        if (!(maxDistance > 0) || Double.isInfinite(maxDistance)) {
            return;
        }
        double[] bar = roundBar(maxDistance, MAX_BAR);
        int length = (int) Math.round(bar[1]);
        int x = 10;
        int y = getHeight() / 2 + 2;
        g.setColor(Color.BLACK);
        g.fillRect(x, y, length, 3);
        g.drawLine(x, y - 4, x, y + 3);
        g.drawLine(x + length, y - 4, x + length, y + 3);
        g.setFont(new Font("Dialog", Font.PLAIN, 10));
        g.drawString(Util.toUserFriendlyString((float) bar[0], Util.getSignificance((float) bar[0])) + " " + unit,
                     x + length + 6, y + 4);
    }
}
