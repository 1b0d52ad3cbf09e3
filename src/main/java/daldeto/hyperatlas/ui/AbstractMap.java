package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.misc.HCLoggerFactory;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

/**
 * Base of every map panel: the map's bounds and the part of it on display (both in map
 * coordinates), the view transform shared through Settings (pan, a quarter turn, zoom offset times
 * scale), the popup menu and the mouse hooks the subclasses override.
 */
public abstract class AbstractMap extends JPanel {

    static Logger _log = HCLoggerFactory.getInstance().getLogger(AbstractMap.class.getName());

    protected int mapIndex;
    /** Bounds of the whole map, in map coordinates. */
    protected Rectangle mapBorder;
    /** The part of the map plane the component shows, in map coordinates. */
    protected Rectangle displayBorder;
    protected boolean isMousePressed = false;

    protected JPopupMenu popupMenu;
    protected JMenuItem popupUnitInfo;
    protected JMenuItem popupZoomIn;
    protected JMenuItem popupZoomOut;
    protected JMenuItem popupZoomOn;
    protected JMenuItem popupZoomOnMajor;
    protected JMenuItem popupZoomOnNUTS_0;
    protected JMenuItem popupFitMap;
    protected JMenuItem popupCenterMap;
    protected JMenuItem popupRefresh;
    protected JMenuItem popupBrowseDown;
    protected JMenuItem popupBrowseUp;
    protected JMenuItem popupSaveMapMenu;
    protected JMenuItem popupSaveMapAsMenu;
    protected JCheckBoxMenuItem popupFullMapMode;
    protected JMenu popupSelectSubMenu;
    protected JMenuItem popupSelect;
    protected JMenuItem popupSelectMajor;
    protected JMenuItem popupSelectNUTS_0;

    private Point translationStartPoint;
    private Point translationEndPoint;

    public AbstractMap(int mapIndex) {
        this.mapIndex = mapIndex;
        MouseAdapter mouse = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                map_mouseClicked(e);
            }

            public void mouseExited(MouseEvent e) {
                map_mouseExited();
            }

            public void mouseMoved(MouseEvent e) {
                map_mouseMoved(e);
            }

            public void mousePressed(MouseEvent e) {
                map_mousePressed(e);
            }

            public void mouseReleased(MouseEvent e) {
                map_mouseReleased(e);
            }

            public void mouseWheelMoved(MouseWheelEvent e) {
                map_mouseWheelMoved(e);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
    }

    /**
     * Creates the popup menu with all its items, labelled in the current language. The items get
     * no listener here: the map that uses the menu adds itself.
     */
    protected JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        popupUnitInfo = new JMenuItem();
        popupZoomIn = new JMenuItem();
        popupZoomOut = new JMenuItem();
        popupZoomOn = new JMenuItem();
        popupZoomOnMajor = new JMenuItem();
        popupZoomOnNUTS_0 = new JMenuItem();
        popupSelectSubMenu = new JMenu();
        popupSelect = new JMenuItem();
        popupSelectMajor = new JMenuItem();
        popupSelectNUTS_0 = new JMenuItem();
        popupFitMap = new JMenuItem();
        popupCenterMap = new JMenuItem();
        popupRefresh = new JMenuItem();
        popupBrowseDown = new JMenuItem();
        popupBrowseUp = new JMenuItem();
        popupFullMapMode = new JCheckBoxMenuItem();
        popupSaveMapMenu = new JMenuItem();
        popupSaveMapAsMenu = new JMenuItem();
        labelPopupMenu();

        menu.add(popupUnitInfo);
        menu.addSeparator();
        menu.add(popupZoomIn);
        menu.add(popupZoomOut);
        menu.add(popupZoomOn);
        menu.add(popupZoomOnMajor);
        menu.add(popupZoomOnNUTS_0);
        popupSelectSubMenu.add(popupSelect);
        popupSelectSubMenu.add(popupSelectMajor);
        popupSelectSubMenu.add(popupSelectNUTS_0);
        menu.add(popupSelectSubMenu);
        menu.add(popupFitMap);
        menu.add(popupCenterMap);
        menu.add(popupRefresh);
        menu.addSeparator();
        menu.add(popupBrowseDown);
        menu.add(popupBrowseUp);
        menu.addSeparator();
        menu.add(popupFullMapMode);
        menu.addSeparator();
        menu.add(popupSaveMapMenu);
        menu.add(popupSaveMapAsMenu);
        return menu;
    }

    /** Sets the fixed labels of the popup items from the resource bundle. */
    protected void labelPopupMenu() {
        HCResourceBundle msg = HCResourceBundle.getInstance();
        popupUnitInfo.setText(msg.getString("menu.popup.unitInfo"));
        popupZoomIn.setText(msg.getString("menu.popup.zoomIn"));
        popupZoomOut.setText(msg.getString("menu.popup.zoomOut"));
        popupZoomOn.setText(msg.getString("menu.popup.zoom.zoomOn"));
        popupZoomOnMajor.setText(msg.getString("menu.popup.zoom.zoomOn"));
        popupZoomOnNUTS_0.setText(msg.getString("menu.popup.zoom.zoomOn"));
        popupSelectSubMenu.setText(msg.getString("menu.popup.select"));
        popupSelect.setText(msg.getString("menu.popup.select.select"));
        popupSelectMajor.setText(msg.getString("menu.popup.select.select"));
        popupSelectNUTS_0.setText(msg.getString("menu.popup.select.select"));
        popupFitMap.setText(msg.getString("menu.popup.fitMap"));
        popupCenterMap.setText(msg.getString("menu.popup.centerMap"));
        popupRefresh.setText(msg.getString("menu.popup.refresh"));
        popupBrowseDown.setText(msg.getString("menu.popup.browseDown"));
        popupBrowseUp.setText(msg.getString("menu.popup.browseUp"));
        popupFullMapMode.setText(msg.getString("menu.popup.fullMapMode"));
        popupSaveMapMenu.setText(msg.getString("menu.popup.saveMap"));
        popupSaveMapAsMenu.setText(msg.getString("menu.popup.saveMapAs"));
    }

    /**
     * Reads the map bounds of the current project, fits them into the component and computes the
     * displayed part. Without input the bounds stay as they were.
     */
    protected void initMap() {
        if (Settings.getInput() == null) {
            return;
        }
        try {
            mapBorder = Settings.getInput().getMapBounds(Settings.getInstance().getProjectID());
        } catch (Exception ex) {
            _log.error("No map bounds for map " + mapIndex, ex);
            return;
        }
        calculateZoomOffset();
        recalculateDisplayBorder();
    }

    /**
     * The zoom offset fits the whole map into the component at scale 1. After the quarter turn
     * the map's x extent (its width) runs up the screen and its y extent (its height) across it.
     * A new offset is told with event 1270.
     */
    protected void calculateZoomOffset() {
        if (mapBorder == null || mapBorder.width <= 0 || mapBorder.height <= 0
            || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        double offset = Math.min((double) getHeight() / mapBorder.width,
            (double) getWidth() / mapBorder.height);
        if (offset != Settings.getInstance().getZoomOffset()) {
            // once the map is on display, the map point at its centre stays there
            Point kept = displayBorder == null ? null : getOriginalMapCoordinates(new Point(getWidth() / 2, getHeight() / 2));
            Settings.getInstance().setZoomOffset(offset);
            if (kept != null) {
                Point2D now = getMapTransform().transform(kept, null);
                Settings.getInstance().addPan((int) Math.round(getWidth() / 2 - now.getX()),
                    (int) Math.round(getHeight() / 2 - now.getY()));
            }
            // The disc legends place and size their discs with the offset (1270).
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(1270));
        }
    }

    /** The displayed part of the map plane: the component's rectangle taken back to the map. */
    protected void recalculateDisplayBorder() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            if (displayBorder == null && mapBorder != null) {
                displayBorder = new Rectangle(mapBorder);
            }
            return;
        }
        Point a = getOriginalMapCoordinates(new Point(0, 0));
        Point b = getOriginalMapCoordinates(new Point(getWidth(), getHeight()));
        displayBorder = new Rectangle(Math.min(a.x, b.x), Math.min(a.y, b.y),
            Math.abs(a.x - b.x), Math.abs(a.y - b.y));
    }

    /** The map-to-screen transform of the current view (see ProjectionsCoord.getJavaCoordinates). */
    protected AffineTransform getMapTransform() {
        Settings s = Settings.getInstance();
        AffineTransform t = AffineTransform.getTranslateInstance(s.getPanX(), s.getPanY());
        t.rotate(-Math.PI / 2);
        t.scale(s.getZoomOffset(), s.getZoomOffset());
        t.scale(s.getScale(), s.getScale());
        return t;
    }

    /**
     * Applies the map transform to the given graphics, in place, and returns it: what is drawn
     * on it afterwards is in map coordinates.
     */
    protected Graphics2D setGraphics(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        if (g2 != null) {
            g2.transform(getMapTransform());
        }
        return g2;
    }

    /** The map point under a screen point (the inverse of the map transform). */
    protected Point getOriginalMapCoordinates(Point p) {
        try {
            Point2D r = getMapTransform().inverseTransform(p, null);
            return new Point((int) Math.round(r.getX()), (int) Math.round(r.getY()));
        } catch (NoninvertibleTransformException ex) {
            return new Point(p);
        }
    }

    protected void setTranslationStartPoint(Point p) {
        translationStartPoint = p;
    }

    protected void setTranslationEndPoint(Point p) {
        translationEndPoint = p;
    }

    protected Point getTranslationStartPoint() {
        return translationStartPoint;
    }

    protected Point getTranslationEndPoint() {
        return translationEndPoint;
    }

    /** Draws the map on the given graphics. */
    protected abstract void paintMap(Graphics graphics);

    protected void map_mouseClicked(MouseEvent e) {
    }

    protected void map_mouseExited() {
    }

    protected void map_mouseMoved(MouseEvent e) {
    }

    protected void map_mousePressed(MouseEvent e) {
    }

    protected void map_mouseReleased(MouseEvent e) {
    }

    protected void map_mouseWheelMoved(MouseWheelEvent e) {
    }
}
