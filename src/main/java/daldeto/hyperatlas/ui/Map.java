package daldeto.hyperatlas.ui;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IIndexedEventListener;
import daldeto.hyperatlas.event.IndexedEvent;
import daldeto.hyperatlas.event.MessageEvent;
import daldeto.hyperatlas.event.ZoomIndexedEvent;
import daldeto.hyperatlas.io.InputQueries;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.misc.HCUnit;
import daldeto.hyperatlas.misc.HCUnitRepository;
import daldeto.hyperatlas.ui.components.HCArea;
import daldeto.hypersmooth.misc.ProjectionsCoord;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.util.Vector;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * A map of the units of the study area, drawn straight from HCUnitRepository on every paint,
 * with the navigation every map shares: popup menu, wheel zoom, pan, fit, centre, zoom on a unit,
 * browsing the zonings, unit information and the unit under the mouse. The view (zoom, scale,
 * pan) lives in Settings, so all maps show the same part of the map.
 */
public class Map extends AbstractMap implements IGlobalEventListener, IIndexedEventListener,
    ActionListener {

    static Logger _log = HCLoggerFactory.getInstance().getLogger(Map.class.getName());

    /** The unit the user zoomed on; its border is drawn in red on every map. */
    protected static HCUnit unit2ZoomOn;

    /** The graphics of the current drawing, already in map coordinates. */
    protected Graphics2D g;

    protected ProjectionsCoord convertCoord = new ProjectionsCoord();

    private int paintedWidth = -1;
    private int paintedHeight = -1;
    private InputQueries paintedInput;

    public Map(int mapIndex) {
        super(mapIndex);
        // The repository listens first, so its units are rebuilt before the maps redraw; built
        // now, the disc maps' bounds are there for the legends made after this map.
        HCUnitRepository.getInstance().getVersion();
        popupMenu = createPopupMenu();
        popupUnitInfo.addActionListener(this);
        popupZoomIn.addActionListener(this);
        popupZoomOut.addActionListener(this);
        popupZoomOn.addActionListener(this);
        popupZoomOnMajor.addActionListener(this);
        popupZoomOnNUTS_0.addActionListener(this);
        popupFitMap.addActionListener(this);
        popupCenterMap.addActionListener(this);
        popupRefresh.addActionListener(this);
        popupBrowseDown.addActionListener(this);
        popupBrowseUp.addActionListener(this);
        popupFullMapMode.addActionListener(this);
        popupSaveMapMenu.addActionListener(this);
        popupSaveMapAsMenu.addActionListener(this);
        setOpaque(true);
        setBackground(Color.white);
        setMapCursor();
        Dispatcher.getInstance().addListener(this);
    }

    /** Paints the background, then the map through paintMap on a copy of the graphics. */
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (Settings.getInput() == null) {
            return;
        }
        Graphics copy = graphics.create();
        try {
            paintMap(copy);
        } finally {
            copy.dispose();
        }
    }

    /**
     * Sets up the view (bounds, zoom offset, centring while the map is smaller than the display),
     * assigns g with the map transform and draws the units outside the study area. Subclasses
     * draw their own units over it through g.
     */
    protected void paintMap(Graphics graphics) {
        if (Settings.getInput() != paintedInput) {
            paintedInput = Settings.getInput();
            mapBorder = null;
        }
        boolean center = false;
        if (mapBorder == null || displayBorder == null) {
            initMap();
            center = true;
        }
        if (getWidth() != paintedWidth || getHeight() != paintedHeight) {
            paintedWidth = getWidth();
            paintedHeight = getHeight();
            calculateZoomOffset();
            center = true;
        }
        recalculateDisplayBorder();
        // a zoomed view (shared by all maps) is kept when this map is first shown or resized
        center = center && Settings.getInstance().getZoomFactor() <= Settings.getInstance().getCurrentMinZoomFactor();
        if (mapBorder != null && displayBorder != null) {
            // While the map is smaller than the display along an axis, it stays centred on it.
            Rectangle2D onScreen = getScreenBounds(mapBorder);
            centerOnScreen(onScreen, center || onScreen.getWidth() < getWidth(),
                center || onScreen.getHeight() < getHeight());
            recalculateDisplayBorder();
        }
        g = setGraphics(graphics);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(pixels(Settings.getInstance().getThickness())));
        drawMapBackground(g, Settings.getInstance().getElementaryBorderColor(),
            Settings.getInstance().getMap(mapIndex).getBackgroundColor());
    }

    /** A width of the given number of screen pixels, in map units at the current view. */
    protected float pixels(double n) {
        return (float) (n / (Settings.getInstance().getScale()
            * Settings.getInstance().getZoomOffset()));
    }

    /** The screen rectangle covered by a map rectangle. */
    protected Rectangle2D getScreenBounds(Rectangle r) {
        return getMapTransform().createTransformedShape(r).getBounds2D();
    }

    /** Pans so that the screen rectangle gets centred along the chosen axes. */
    private void centerOnScreen(Rectangle2D onScreen, boolean xAxis, boolean yAxis) {
        int dX = xAxis ? (int) Math.round((getWidth() - onScreen.getWidth()) / 2 - onScreen.getX()) : 0;
        int dY = yAxis ? (int) Math.round((getHeight() - onScreen.getHeight()) / 2 - onScreen.getY()) : 0;
        if (dX != 0 || dY != 0) {
            Settings.getInstance().addPan(dX, dY);
        }
    }

    /** Centres the whole map in the display. */
    protected void centerMap() {
        if (mapBorder != null) {
            centerOnScreen(getScreenBounds(mapBorder), true, true);
            recalculateDisplayBorder();
        }
        repaint();
    }

    /** Centres the display on unit2ZoomOn. */
    protected void centerOn() {
        if (unit2ZoomOn != null && unit2ZoomOn.getArea() != null) {
            centerOnScreen(getScreenBounds(unit2ZoomOn.getArea().getBounds()), true, true);
            recalculateDisplayBorder();
        }
        repaint();
    }

    /** Back to the whole map: the lowest zoom, centred. */
    public void fitMapOn() {
        double zoomFactor = Settings.getInstance().getZoomFactor();
        Settings.getInstance().setZoom(Settings.getInstance().getCurrentMinZoomFactor());
        centerMap();
        if (zoomFactor != Settings.getInstance().getZoomFactor()) {
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(201));
        }
    }

    /**
     * Zooms so that unit2ZoomOn fills the display: the number of 0.2 scale steps is taken from
     * how many times the unit's bounds fit into the displayed part of the map.
     */
    protected void zoomOnUnit() {
        if (unit2ZoomOn == null || unit2ZoomOn.getArea() == null) {
            return;
        }
        recalculateDisplayBorder();
        Rectangle unitBorder = unit2ZoomOn.getArea().getBounds();
        if (displayBorder == null || unitBorder.width <= 0 || unitBorder.height <= 0) {
            return;
        }
        double ratio = Math.min((double) displayBorder.width / unitBorder.width,
            (double) displayBorder.height / unitBorder.height);
        double steps = Math.floor((ratio - 1.0) / 0.2 * Settings.getInstance().getScale());
        double zoomFactor = Settings.getInstance().getZoomFactor();
        Settings.getInstance().setZoom(zoomFactor + steps);
        if (zoomFactor != Settings.getInstance().getZoomFactor()) {
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(201));
        }
        recalculateDisplayBorder();
    }

    /** One zoom step in, keeping the screen centre in place. */
    public void zoomIn() {
        if (Settings.getInstance().getZoomFactor() < Settings.getInstance().getCurrentMaxZoomFactor()) {
            setZoomAndUpdate(Math.max(Settings.getInstance().getCurrentMinZoomFactor(),
                Settings.getInstance().getZoomFactor()) + 1.0);
        }
    }

    /** One zoom step out, keeping the screen centre in place. */
    public void zoomOut() {
        if (Settings.getInstance().getZoomFactor() > Settings.getInstance().getCurrentMinZoomFactor()) {
            setZoomAndUpdate(Settings.getInstance().getZoomFactor() - 1.0);
        }
    }

    /**
     * Goes to a zoom factor (clamped by Settings), keeping the map point under the screen centre
     * there, and tells every map when the factor changed.
     */
    public void setZoomAndUpdate(double zoomFactor) {
        if (Double.isNaN(zoomFactor)) {
            return;
        }
        double before = Settings.getInstance().getZoomFactor();
        Point scrCenter = new Point(getWidth() / 2, getHeight() / 2);
        Point pToCenterOn = getOriginalMapCoordinates(scrCenter);
        Settings.getInstance().setZoom(zoomFactor);
        Point onScreen = convertCoord.getJavaCoordinates(pToCenterOn);
        Settings.getInstance().addPan(scrCenter.x - onScreen.x, scrCenter.y - onScreen.y);
        recalculateDisplayBorder();
        if (before != Settings.getInstance().getZoomFactor()) {
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(201));
        }
        repaint();
    }

    /** Adds the last drag, in screen pixels, to the pan. */
    protected void setPan() {
        Point start = getTranslationStartPoint();
        Point end = getTranslationEndPoint();
        if (start != null && end != null) {
            Settings.getInstance().addPan(end.x - start.x, end.y - start.y);
            recalculateDisplayBorder();
        }
    }

    /** Shows the move cursor during a pan drag, a hand while pan is on, the default otherwise. */
    protected void setMapCursor() {
        if (isMousePressed) {
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        } else if (Settings.getInstance().isPanEnabled()) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /** The unit of the study area that holds the map point, or null. */
    public HCUnit getPointedHCUnit(Point p) {
        Vector units = HCUnitRepository.getInstance().getUnits();
        for (int i = 0; i < units.size(); i++) {
            HCUnit unit = (HCUnit) units.elementAt(i);
            if (unit.getArea() != null && unit.getArea().contains(p)) {
                return unit;
            }
        }
        return null;
    }

    /** The next finer zoning becomes the elementary zoning. */
    protected void browseZoningDown() {
        try {
            String[] zonings = Settings.getInput().getSortedZonningIDs(
                Settings.getInstance().getProjectID());
            int current = Settings.getInstance().getElementaryZoningIndex();
            if (current < zonings.length - 1) {
                current++;
                Settings.getInstance().setElementaryZoning(current, zonings[current], zonings[current]);
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(104));
            }
        } catch (Exception ex) {
            _log.error("Browse down failed", ex);
        }
    }

    /**
     * The next coarser zoning becomes the elementary zoning, as long as it stays below the medium
     * deviation zoning; otherwise the user is told why not.
     */
    protected void browseZoningUp() {
        try {
            String[] zonings = Settings.getInput().getSortedZonningIDs(
                Settings.getInstance().getProjectID());
            int current = Settings.getInstance().getElementaryZoningIndex();
            int medium = Settings.getInstance().getMediumDeviationIndex();
            if (current > 0 && medium < current - 1) {
                current--;
                Settings.getInstance().setElementaryZoning(current, zonings[current], zonings[current]);
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(104));
            } else {
                Dispatcher.getInstance().dispatchEvent(new MessageEvent(501,
                    HCResourceBundle.getInstance().getString(
                        "message.parameters.deviation.zoningLevel"), 0));
            }
        } catch (Exception ex) {
            _log.error("Browse up failed", ex);
        }
    }

    /** Values that depend on the data and the parameters; recomputed before each paint. */
    protected void updateValues() {
    }

    /*
     * Drawing, all through a graphics already in map coordinates.
     */

    protected void drawUnit(Graphics2D g, HCUnit unit, Color borderColor, Color backgroundColor) {
        if (unit.getArea() == null) {
            return;
        }
        g.setColor(backgroundColor);
        g.fill(unit.getArea());
        g.setColor(borderColor);
        g.draw(unit.getArea());
    }

    protected void drawUnits(Graphics2D g, Vector listUnits, Color colorBorder, Color colorSurface) {
        for (int i = 0; i < listUnits.size(); i++) {
            drawUnit(g, (HCUnit) listUnits.elementAt(i), colorBorder, colorSurface);
        }
    }

    protected void drawUnitBackground(Graphics2D g, HCUnit unit, Color color) {
        if (unit.getArea() != null) {
            g.setColor(color);
            g.fill(unit.getArea());
        }
    }

    /** Fills every unit of the study area, without borders. */
    protected void drawUnitsBackground(Graphics2D g, Color color) {
        Vector units = HCUnitRepository.getInstance().getUnits();
        for (int i = 0; i < units.size(); i++) {
            drawUnitBackground(g, (HCUnit) units.elementAt(i), color);
        }
    }

    protected void drawUnitBorder(Graphics2D g, HCUnit unit, Color colorBorder) {
        if (unit != null && unit.getArea() != null) {
            g.setColor(colorBorder);
            g.draw(unit.getArea());
        }
    }

    protected void drawUnitsBorder(Graphics2D g, Vector listUnits, Color colorBorder) {
        for (int i = 0; i < listUnits.size(); i++) {
            drawUnitBorder(g, (HCUnit) listUnits.elementAt(i), colorBorder);
        }
    }

    /** The borders of the medium (deviation) zoning, with the border thickness in pixels. */
    protected void drawMediumZoningBorders(Graphics2D g, Color borderColor) {
        java.awt.Stroke stroke = g.getStroke();
        g.setStroke(new BasicStroke(pixels(Settings.getInstance().getBorderThickness())));
        drawUnitsBorder(g, HCUnitRepository.getInstance().getMediumZoningUnits(), borderColor);
        g.setStroke(stroke);
    }

    /** The borders of the highest zoning, one pixel thicker than the medium ones. */
    protected void drawHighestZoningBorders(Graphics2D g, Color borderColor) {
        java.awt.Stroke stroke = g.getStroke();
        g.setStroke(new BasicStroke(pixels(Settings.getInstance().getBorderThickness() + 1)));
        drawUnitsBorder(g, HCUnitRepository.getInstance().getHighestZoningUnits(), borderColor);
        g.setStroke(stroke);
    }

    /** The units outside the study area, drawn under the map. */
    protected void drawMapBackground(Graphics2D g, Color borderColor, Color backgroundColor) {
        drawUnits(g, HCUnitRepository.getInstance().getBackgroundsUnits(), borderColor,
            backgroundColor);
    }

    /** The medium and highest zoning borders, as the display options ask. */
    protected void drawZoningBorders() {
        if (Settings.getInstance().isDrawMediumBorder()) {
            drawMediumZoningBorders(g, Settings.getInstance().getMediumDevColor());
        }
        if (Settings.getInstance().isDrawCountryBorder()) {
            drawHighestZoningBorders(g, Settings.getInstance().getBorderColor());
        }
    }

    /** The borders of the zoomed unit (red) and of the unit under the mouse. */
    protected void drawSelections() {
        if (unit2ZoomOn != null) {
            java.awt.Stroke stroke = g.getStroke();
            g.setStroke(new BasicStroke(pixels(Settings.getInstance().getThickness() + 1)));
            drawUnitBorder(g, unit2ZoomOn, Color.red);
            g.setStroke(stroke);
        }
        highlightUnitDisplay(Settings.getInstance().getCurrentHCUnit());
    }

    /** Outlines the unit under the mouse. */
    protected void highlightUnitDisplay(HCUnit unit) {
        if (unit != null && g != null) {
            java.awt.Stroke stroke = g.getStroke();
            g.setStroke(new BasicStroke(pixels(2)));
            drawUnitBorder(g, unit, Color.black);
            g.setStroke(stroke);
        }
    }

    /** The unit is no longer under the mouse: the map is drawn again. */
    protected void restoreUnitDisplay(HCUnit unit) {
        repaint();
    }

    /*
     * Mouse
     */

    protected void map_mouseExited() {
        if (Settings.getInstance().isDetailPanelMinimized()) {
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(501));
        }
    }

    /** Follows the unit under the mouse: outlines it and refreshes the details panel. */
    protected void map_mouseMoved(MouseEvent e) {
        if (popupMenu.isVisible() || Settings.getInput() == null) {
            return;
        }
        HCUnit prevUnit = Settings.getInstance().getCurrentHCUnit();
        HCUnit unit = getPointedHCUnit(getOriginalMapCoordinates(e.getPoint()));
        Settings.getInstance().setCurrentHCUnit(unit);
        if (prevUnit == null ? unit != null : !prevUnit.equals(unit)) {
            if (prevUnit != null) {
                Settings.getInstance().setPreviousHCUnit(prevUnit);
            }
            restoreUnitDisplay(prevUnit);
            if (unit != null && !Settings.getInstance().isDetailPanelMinimized()
                && !Settings.getInstance().isMapPanelExpanded()) {
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(501));
            }
        }
    }

    /** Right button: the popup menu, set for the unit under the mouse. Left button: pan start. */
    protected void map_mousePressed(MouseEvent e) {
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
            popupSelectSubMenu.setVisible(false);
            preparePopupMenu();
            boolean isFullMode = !Settings.getInstance().isParameterPanelDisplayed()
                && !Settings.getInstance().isToolbarDisplayed()
                && Settings.getInstance().isMapPanelExpanded();
            popupFullMapMode.setSelected(isFullMode);
            popupMenu.show(this, e.getX(), e.getY());
        } else if (Settings.getInstance().isPanEnabled()) {
            if (e.getClickCount() == 2) {
                unit2ZoomOn = null;
                repaint();
            } else {
                isMousePressed = true;
                setMapCursor();
                setTranslationStartPoint(new Point(e.getX(), e.getY()));
            }
        }
    }

    /** Labels and enables the zoom-on items for the current unit, its major and its top unit. */
    private void preparePopupMenu() {
        HCUnit unit = Settings.getInstance().getCurrentHCUnit();
        popupUnitInfo.setEnabled(unit != null);
        popupZoomOn.setVisible(unit != null);
        popupZoomOnMajor.setVisible(false);
        popupZoomOnNUTS_0.setVisible(false);
        if (unit == null) {
            return;
        }
        String zoomOn = HCResourceBundle.getInstance().getString("menu.popup.zoom.zoomOn");
        popupZoomOn.setText(zoomOn + unit.getName());
        try {
            String project = Settings.getInstance().getProjectID();
            String major = Settings.getInput().getMajorsUnit(project, unit.getID());
            if (major != null) {
                popupZoomOnMajor.setText(zoomOn + unitName(major));
                popupZoomOnMajor.setVisible(true);
                String top = Settings.getInput().getUnitTopZoningUnit(project, unit.getID());
                if (top != null && !top.equals(unit.getID())) {
                    popupZoomOnNUTS_0.setText(zoomOn + unitName(top));
                    popupZoomOnNUTS_0.setVisible(true);
                }
            }
        } catch (Exception ex) {
            _log.warn("No upper unit for " + unit.getID(), ex);
        }
    }

    private String unitName(String unitID) throws Exception {
        String name = Settings.getInput().getUnitName(Settings.getInstance().getProjectID(),
            unitID, Settings.getInstance().getLocale());
        return name == null || name.equals("") ? unitID : name;
    }

    /** The end of a pan drag moves the view. */
    protected void map_mouseReleased(MouseEvent e) {
        if (Settings.getInstance().isPanEnabled() && isMousePressed
            && (e.getModifiers() & InputEvent.BUTTON3_MASK) != InputEvent.BUTTON3_MASK) {
            isMousePressed = false;
            setMapCursor();
            setTranslationEndPoint(new Point(e.getX(), e.getY()));
            if (!getTranslationEndPoint().equals(getTranslationStartPoint())) {
                setPan();
                repaint();
            }
        }
    }

    /** The wheel turned away from the user zooms out, towards the user zooms in. */
    protected void map_mouseWheelMoved(MouseWheelEvent e) {
        if (e.getWheelRotation() < 0) {
            zoomOut();
        } else {
            zoomIn();
        }
    }

    /*
     * Popup menu
     */

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        try {
            if (source == popupUnitInfo) {
                showUnitInformation();
            } else if (source == popupZoomIn) {
                zoomIn();
            } else if (source == popupZoomOut) {
                zoomOut();
            } else if (source == popupZoomOn) {
                unit2ZoomOn = Settings.getInstance().getCurrentHCUnit();
                zoomOnUnit();
                centerOn();
            } else if (source == popupZoomOnMajor) {
                unit2ZoomOn = upperUnit(Settings.getInput().getMajorsUnit(
                    Settings.getInstance().getProjectID(),
                    Settings.getInstance().getCurrentHCUnit().getID()));
                zoomOnUnit();
                centerOn();
            } else if (source == popupZoomOnNUTS_0) {
                unit2ZoomOn = upperUnit(Settings.getInput().getUnitTopZoningUnit(
                    Settings.getInstance().getProjectID(),
                    Settings.getInstance().getCurrentHCUnit().getID()));
                zoomOnUnit();
                centerOn();
            } else if (source == popupFitMap) {
                fitMapOn();
            } else if (source == popupCenterMap) {
                centerMap();
            } else if (source == popupFullMapMode) {
                Settings.getInstance().switchFullMapMode();
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(303));
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(302));
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(3050));
            } else if (source == popupBrowseDown) {
                browseZoningDown();
            } else if (source == popupBrowseUp) {
                browseZoningUp();
            } else if (source == popupSaveMapMenu) {
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(1273));
            } else if (source == popupSaveMapAsMenu) {
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(602));
            }
        } catch (Exception ex) {
            _log.error("Popup action failed", ex);
        }
        repaint();
    }

    /** A unit above the elementary zoning, with its shape only. */
    private HCUnit upperUnit(String unitID) throws Exception {
        HCUnit unit = new HCUnit(unitID, new HCArea(Settings.getInput().getUnitArea(
            Settings.getInstance().getProjectID(), unitID)), Float.NaN, Float.NaN);
        unit.setName(unitName(unitID));
        return unit;
    }

    /** Message 501: the unit's name, its major unit and its lower units, three a line. */
    private void showUnitInformation() throws Exception {
        HCUnit unit = Settings.getInstance().getCurrentHCUnit();
        if (unit == null) {
            return;
        }
        String project = Settings.getInstance().getProjectID();
        Object[] args = new Object[2];
        args[0] = unit.getName();
        args[1] = HCResourceBundle.getInstance().getString("menu.popup.informations.details.default");
        String major = Settings.getInput().getMajorsUnit(project, unit.getID());
        if (major != null) {
            args[1] = unitName(major);
        }
        StringBuffer msg = new StringBuffer(HCResourceBundle.getInstance().format(
            "menu.popup.informations.details", args));
        String[] lower = Settings.getInput().getLowerUnits(project, unit.getID());
        if (lower != null && lower.length > 0) {
            msg.append("\n").append(HCResourceBundle.getInstance().getString(
                "menu.popup.informations.lower"));
            for (int i = 0; i < lower.length; i++) {
                msg.append(i % 3 == 0 ? "\n\t" : ", ").append(unitName(lower[i]));
            }
        }
        Dispatcher.getInstance().dispatchEvent(new MessageEvent(501, msg.toString(), JOptionPane.INFORMATION_MESSAGE));
    }

    /*
     * Events
     */

    public void fireEvent(GlobalEvent event) {
        switch (event.getId()) {
            case 104:
                Settings.getInstance().setCurrentHCUnit(null);
                updateValues();
                repaint();
                break;
            case 12:
            case 101:
            case 102:
            case 103:
            case 402:
                updateValues();
                repaint();
                break;
            case 201:
            case 307:
            case 308:
                repaint();
                break;
            case 301:
            case 304:
            case 305:
            case 1001:
                setMapCursor();
                break;
            case 1000:
                setCursor(null);
                break;
            case 903:
                labelPopupMenu();
                break;
            case 1280:
                mapBorder = null;
                unit2ZoomOn = null;
                updateValues();
                repaint();
                break;
            default:
                break;
        }
    }

    public void fireEvent(IndexedEvent event) {
        if (event.getMapIndex() != mapIndex) {
            return;
        }
        switch (event.getId()) {
            case 403:
                repaint();
                break;
            case 405:
                calculateZoomOffset();
                recalculateDisplayBorder();
                repaint();
                break;
            case 501:
                zoomIn();
                break;
            case 502:
                zoomOut();
                break;
            case 503:
                setZoomAndUpdate(((ZoomIndexedEvent) event).getZoomValue());
                break;
            default:
                break;
        }
    }
}
