package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Map;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IIndexedEventListener;
import daldeto.hyperatlas.event.IndexedEvent;
import daldeto.hyperatlas.misc.SimplePaletts;
import daldeto.hyperatlas.misc.SimplePalettsElement;
import daldeto.hyperatlas.misc.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

/**
 * Legend of a class map (3-7 and the HyperSmooth potential maps): one colour box and its bounds
 * per class of the map's palette, highest class first. While the histogram is on
 * (Settings.isHistogramEnabled()) each class also gets a bar as long as its share of the units
 * (the map's distribution, in the palette's order). The context maps (0, 8) show the study area
 * and the outside colours; the synthesis map (7) shows its class codes as the signs of its three
 * deviations.
 */
class ClassLegend extends Legend implements IGlobalEventListener, IIndexedEventListener {
    private static final long serialVersionUID = 1L;

    static final int LEFT = 10;
    static final int TOP = 12;
    static final int ROW = 18;
    static final int BOX = 20;
    static final int HISTOGRAM_LEFT = 128;
    static final int HISTOGRAM_WIDTH = 35;

    ClassLegend(int mapIndex) {
        super(mapIndex);
        Dispatcher.getInstance().addListener(this);
    }

    public void fireEvent(GlobalEvent event) {
        switch (event.getId()) {
            case 12:
            case 201:
            case 304:
            case 903:
            case 1270:
            case 1280:
            case 30009:
                repaint();
                break;
            default:
                break;
        }
    }

    public void fireEvent(IndexedEvent event) {
        if (event.getMapIndex() == mapIndex) {
            repaint();
        }
    }

    /**
     * The bar lengths of the histogram: each class's count against the largest count, over width
     * pixels. Null when the distribution does not match the classes (not computed yet).
     */
    static int[] histogramBars(int[] distribution, int classes, int width) {
        if (distribution == null || distribution.length != classes || classes == 0) {
            return null;
        }
        int max = 0;
        for (int i = 0; i < distribution.length; i++) {
            max = Math.max(max, distribution[i]);
        }
        int[] bars = new int[classes];
        for (int i = 0; i < classes; i++) {
            bars[i] = max == 0 ? 0 : Math.round((float) width * distribution[i] / max);
        }
        return bars;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Map map = Settings.getInstance().getMap(mapIndex);
        g.setFont(new Font("Dialog", Font.PLAIN, 9));
        if (mapIndex == 0 || mapIndex == 8) {
            drawRow(g, 0, map.getStudyAreaBackgroundColor(), HCResourceBundle.getInstance().getString("label.legend.studyArea"));
            drawRow(g, 1, map.getBackgroundColor(), HCResourceBundle.getInstance().getString("label.legend.outside"));
            return;
        }
        if (!(map.getPaletts() instanceof SimplePaletts)) {
            return;
        }
        Vector<SimplePalettsElement> elements = ((SimplePaletts) map.getPaletts()).getElements();
        int[] bars = Settings.getInstance().isHistogramEnabled()
            ? histogramBars(map.getDistribution(), elements.size(), HISTOGRAM_WIDTH) : null;
        for (int i = 0; i < elements.size(); i++) {
            SimplePalettsElement e = elements.elementAt(i);
            if (e.getColor() == null) {
                continue;
            }
            drawRow(g, i, e.getColor(), mapIndex == 7 ? synthesisLabel((int) e.getLowerBound()) : boundsLabel(e));
            if (bars != null) {
                int y = TOP + i * ROW;
                g.setColor(Color.GRAY);
                g.fillRect(HISTOGRAM_LEFT, y + 2, bars[i], BOX / 2);
                g.setColor(Color.BLACK);
                g.drawString(String.valueOf(map.getDistribution()[i]), HISTOGRAM_LEFT + bars[i] + 3, y + 11);
            }
        }
        if (mapIndex == 7) {
            g.setColor(Color.BLACK);
            g.drawString(HCResourceBundle.getInstance().getString("label.legend.synthesis.note1"), LEFT, TOP + elements.size() * ROW + 10);
            g.drawString(HCResourceBundle.getInstance().getString("label.legend.synthesis.note2"), LEFT, TOP + elements.size() * ROW + 22);
        }
    }

    private static String boundsLabel(SimplePalettsElement e) {
        int significance = Math.max(Util.getSignificance(e.getLowerBound()), Util.getSignificance(e.getHigherBound()));
        return Util.toUserFriendlyString(e.getLowerBound(), significance) + " - "
            + Util.toUserFriendlyString(e.getHigherBound(), significance);
    }

    /**
     * The synthesis class code (4 global + 2 medium + 1 local deviation above 100) as signs, e.g.
     * 5 gives "G+ M- L+".
     */
    static String synthesisLabel(int code) {
        return HCResourceBundle.getInstance().format("label.legend.synthesis", (code & 4) != 0 ? "+" : "-",
            (code & 2) != 0 ? "+" : "-", (code & 1) != 0 ? "+" : "-");
    }

    private void drawRow(Graphics g, int row, Color color, String label) {
        int y = TOP + row * ROW;
        g.setColor(color);
        g.fillRect(LEFT, y, BOX, ROW - 4);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(LEFT, y, BOX, ROW - 4);
        g.setColor(Color.BLACK);
        g.drawString(label, LEFT + BOX + 6, y + 11);
    }
}
