/*
 * Shows computed raster values over a projected map of units in a Swing panel, as named layers
 * composited into one cached off-screen image. Global and per-map events from the Dispatcher,
 * mouse input and popup-menu choices change pan and zoom in the shared Settings singleton and mark
 * layers or the whole image stale. paintComponent then rebuilds only the stale layers through
 * paintMap and copies the cached image to the screen. Map points reach the screen through scale,
 * zoom offset, a quarter-turn rotation and pan, so the map's width lies along screen y and its
 * height along screen x. A grid computation starts from a corner selection held in HSSettings and
 * runs through a RasterImageManager, and refreshToPaintRaster reports progress on a waiting
 * screen. Layers exist only after the first paint, so several handlers test for a layer before
 * using it.
 */
package daldeto.hypersmooth.ui;

import daldeto.hyperatlas.config.HCResourceBundle;
import daldeto.hyperatlas.config.Settings;
import daldeto.hyperatlas.event.Dispatcher;
import daldeto.hyperatlas.event.GlobalEvent;
import daldeto.hyperatlas.event.IGlobalEventListener;
import daldeto.hyperatlas.event.IIndexedEventListener;
import daldeto.hyperatlas.event.IndexedEvent;
import daldeto.hyperatlas.event.MessageEvent;
import daldeto.hyperatlas.event.ZoomIndexedEvent;
import daldeto.hyperatlas.io.InvalidProjectException;
import daldeto.hyperatlas.io.InvalidUnitException;
import daldeto.hyperatlas.misc.HCLoggerFactory;
import daldeto.hyperatlas.misc.HCUnit;
import daldeto.hyperatlas.misc.HCUnitRepository;
import daldeto.hyperatlas.misc.SplashScreen;
import daldeto.hyperatlas.ui.AbstractMap;
import daldeto.hyperatlas.ui.Layer;
import daldeto.hyperatlas.ui.components.HCArea;
import daldeto.hypersmooth.config.HSResourceBundle;
import daldeto.hypersmooth.config.HSSettings;
import daldeto.hypersmooth.event.HSGlobalEvent;
import daldeto.hypersmooth.misc.ProjectionsCoord;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Registers itself with the Dispatcher for global and indexed events and with each popup item.
 * Events, the mouse hooks inherited from AbstractMap and menu actions therefore all work through
 * the same layer flags, biUpToDate and repaint.
 */
public class SpatialAnalysisMap extends AbstractMap implements IGlobalEventListener,
        IIndexedEventListener, ActionListener {

    /**
     * Layer names double as keys in the layers map; the same constant must be used when paintMap
     * creates a layer and wherever it is later looked up or invalidated.
     */
    public static final String POTENTIAL_LAYER_NAME = "potential map layer";
    public static final String BG_UNITS_LAYER_NAME = "Backgrounds units not present in the study area";
    public static final String ELEMENTARY_BORDER_LAYER_NAME = "Units borders";
    public static final String HIGHEST_BORDER_LAYER_NAME = "Highest zoning borders";
    public static final String SQUARE_SELECTION_LAYER_NAME = "Square selection";
    public static final String UNIT_SELECTION_LAYER_NAME = "User selection";

    /**
     * Raster resolution passed to the RasterImageManager when the raster layer is rebuilt;
     * set_resX and set_resY change it, and the change shows only at the next rebuild of that
     * layer.
     */
    protected int _resX = HSSettings.SPATIAL_RESOLUTION_WIDTH_DEFAULT_VALUE;
    protected int _resY = HSSettings.SPATIAL_RESOLUTION_HEIGHT_DEFAULT_VALUE;

    /**
     * Static, so every instance of this class shares one selected unit. zoomOnUnit and centerOn
     * use it, and while it is non-null the unit-selection layer outlines it in red. A double click
     * in pan mode and global event 1280 clear it.
     */
    protected static HCUnit unit2ZoomOn;
    /**
     * True until the layers have been created on the first paint.
     */
    private boolean firstDisplay = true;
    /**
     * Last graphics assigned by a mouse move or by paintMap; the centring methods translate it
     * along with the Settings pan so later drawing with it matches the new view.
     */
    protected Graphics2D g;
    /**
     * Maps a layer-name constant to its Layer. It stays empty from construction until the first
     * paintMap creates the layers, so lookups before then return null.
     */
    protected HashMap layers;
    /**
     * Off-screen image the size of the component, into which paintMap composites the layers;
     * paintComponent reallocates it whenever the component size changes and draws it to the
     * screen.
     */
    protected BufferedImage bi;
    /**
     * False means bi must be recomposited at the next paint. Every change that makes a layer stale
     * also clears this flag, otherwise paintComponent would keep drawing the old image.
     */
    protected boolean biUpToDate;
    protected float[] A = new float[2];
    protected float[] B = new float[2];
    /**
     * Builds the raster image for the current class count, resolution and colour settings; created
     * in the constructor with this map and its index.
     */
    protected RasterImageManager _rasterImgMgr;
    /**
     * Null until launchGridComputing shows the waiting screen; refreshToPaintRaster then reports
     * progress through it.
     */
    protected SplashScreen _waiting;

    static Logger _log = HCLoggerFactory.getInstance().getLogger(SpatialAnalysisMap.class.getName());

    /**
     * Image observer that only logs each update; returning true asks AWT to keep sending updates
     * for the image, as the ImageObserver contract defines.
     */
    public class MyObserver implements ImageObserver {

        public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
            _log.info("Image ready : " + "x[" + x + "], y[" + y + "], " + "w[" + width + "] h["
                    + height + "]");
            return true;
        }
    }

    /**
     * Constructs an <code>SpatialAnalysisMap</code>.
     *
     * @param mapIndex Index of this map.
     */
    public SpatialAnalysisMap(int mapIndex) {
        // First calls super component
        super(mapIndex);
        _log.info("SpatialAnalysisMap instanciated with mapIndex : " + mapIndex);

        // Created before any listener is registered, so an event that leads to launchGridComputing
        // already finds the manager in place.
        _rasterImgMgr = new RasterImageManager(this, mapIndex);

        // An exception during setup is printed and swallowed, and the constructor still completes;
        // biUpToDate is cleared afterwards either way, so the first paint composites.
        try {
            setVisible(true);
            setEnabled(true);
            setMapCursor();

            // Add listeners
            Dispatcher.getInstance().addListener(this);

            // Create popup menu
            popupMenu = createPopupMenu();

            // Each popup item reports to actionPerformed, which tells the items apart by comparing
            // the event source.
            popupUnitInfo.addActionListener(this);
            popupZoomIn.addActionListener(this);
            popupZoomOut.addActionListener(this);
            popupZoomOn.addActionListener(this);
            popupZoomOnMajor.addActionListener(this);
            popupZoomOnNUTS_0.addActionListener(this);
            popupFitMap.addActionListener(this);
            popupCenterMap.addActionListener(this);
            popupFullMapMode.addActionListener(this);
            popupRefresh.addActionListener(this);
            popupBrowseDown.addActionListener(this);
            popupBrowseUp.addActionListener(this);
            popupSaveMapMenu.addActionListener(this);
            popupSaveMapAsMenu.addActionListener(this);

            // init layers
            this.layers = new HashMap();

            // Publishes the component's current size as the raster scaling size; global event 201
            // later replaces it with getWidthToScaleOn and getHeightToScaleOn.
            HSSettings.getInstance().setWidthToScaleOn(this.getWidth());
            HSSettings.getInstance().setHeightToScaleOn(this.getHeight());

        } catch (Exception ex) {

            ex.printStackTrace();
        }
        this.biUpToDate = false;
    }

    /**
     * Updates dynamic display elements and repaints the map if necessary.
     */
    public void fireEvent(GlobalEvent event) {

        // Created up front, but only the branches that invalidate every layer walk it.
        Iterator iterLayers = layers.values().iterator();

        // HSGlobalEvent ids are handled here apart from the ids in the switch below; an
        // HSGlobalEvent never reaches that switch.
        if (event instanceof HSGlobalEvent) {

            // For this group only the raster layer and bi are marked stale, and no repaint is
            // requested here; the new image appears at the next paint.
            if (event.getId() == 30001
                    || event.getId() == 30006
                    || event.getId() == 30007
                    || event.getId() == 30003
                    || event.getId() == 30004
                    || event.getId() == 30005) {

                // Map index 8 copies the numerator indicator index into the spatial indicator
                // index before deciding whether to recompute.
                if (this.mapIndex == 8) {
                    HSSettings.getInstance().setSpatialIndicatorIndex(HSSettings.getInstance().getSpatialIndicatorNumeratorIndex());
                }
                boolean compute = true;

                // Event 30007 applies only to maps 10 and 11, and 30006 only to maps 9 and 11; for
                // other maps those ids leave the raster as it is. For example, map 9 ignores 30007
                // but recomputes on 30006.
                if ((event.getId() == 30007) && (this.mapIndex != 10 && this.mapIndex != 11)) {
                    compute = false;
                }

                if ((event.getId() == 30006) && (this.mapIndex != 9 && this.mapIndex != 11)) {
                    compute = false;
                }

                // containsKey guards against events that arrive before the first paint has created
                // the layers.
                if (compute && layers.containsKey(SpatialAnalysisMap.POTENTIAL_LAYER_NAME)) {
                    Layer rasterLayer = (Layer) layers.get(SpatialAnalysisMap.POTENTIAL_LAYER_NAME);
                    rasterLayer.setUpToDate(false);
                    this.biUpToDate = false;
                }
            }

            // A selection counts as present only when all four corner coordinates are non-zero; a
            // zero in any of them shows the error dialog instead of starting the computation.
            if (event.getId() == 30008) {
                if (HSSettings.getInstance().getSpatialSelection_latitude_A() != 0
                        && HSSettings.getInstance().getSpatialSelection_longitude_A() != 0
                        && HSSettings.getInstance().getSpatialSelection_longitude_B() != 0
                        && HSSettings.getInstance().getSpatialSelection_latitude_B() != 0) {
                   launchGridComputing();
                } else {
                    _log.debug("No selection : no calcul !");
                    JOptionPane.showMessageDialog(this,
                            HSResourceBundle.getInstance().getString(
                            "error.mapcomputing.noselection.message"),
                            HSResourceBundle.getInstance().getString(
                            "error.mapcomputing.noselection.title"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        } else {

            // Ids 12, 103 and 104 each mark every layer and bi stale and then repaint; 104 clears
            // the current unit first.
            switch (event.getId()) {
                case 12:
                    while (iterLayers.hasNext()) {

                        Layer layer = (Layer) iterLayers.next();
                        layer.setUpToDate(false);

                    }
                    this.biUpToDate = false;
                    repaint();
                    break;

                case 103:
                    while (iterLayers.hasNext()) {

                        Layer layer = (Layer) iterLayers.next();
                        layer.setUpToDate(false);
                    }
                    this.biUpToDate = false;
                    repaint();
                    break;

                case 104:

                    // Reinit Settings
                    Settings.getInstance().setCurrentHCUnit(null);


                    // Redraw other maps
                    while (iterLayers.hasNext()) {

                        Layer layer = (Layer) iterLayers.next();
                        layer.setUpToDate(false);
                    }
                    this.biUpToDate = false;
                    repaint();
                    break;

                case 201:

                    // All layers are out of date because the Settings.zoomFactor() changed
                    while (iterLayers.hasNext()) {

                        Layer layer = (Layer) iterLayers.next();
                        layer.setUpToDate(false);
                    }
                    // When the raster layer exists, the scaling size in HSSettings is refreshed
                    // for the new zoom, because getWidthToScaleOn and getHeightToScaleOn depend on
                    // zoom offset and scale.
                    if (layers.containsKey(SpatialAnalysisMap.POTENTIAL_LAYER_NAME)) {
                        Layer rasterLayer = (Layer) layers.get(SpatialAnalysisMap.POTENTIAL_LAYER_NAME);
                        rasterLayer.setUpToDate(false);
                        HSSettings.getInstance().setWidthToScaleOn(this.getWidthToScaleOn());
                        HSSettings.getInstance().setHeightToScaleOn(this.getHeightToScaleOn());
                        repaint();
                    }
                    this.biUpToDate = false;
                    repaint();

                    break;

                // Ids 301, 304, 305 and 1001 reapply the move or default cursor according to
                // isMousePressed; 1000 sets this component's cursor to null so it takes its
                // parent's cursor.
                case 301:
                    setMapCursor();
                    break;

                case 304:
                    setMapCursor();
                    break;

                case 305:
                    setMapCursor();
                    break;

                // Only the elementary border layer is invalidated. A map not painted yet has no
                // layers; its first paint draws them all.
                case 307:
                    // Updating flags for the concerned layers

                    Layer elementaryBorderLayer = (Layer) layers.get(SpatialAnalysisMap.ELEMENTARY_BORDER_LAYER_NAME);
                    if (elementaryBorderLayer != null)
                        elementaryBorderLayer.setUpToDate(false);

                    this.biUpToDate = false;
                    repaint();
                    break;
                case 308:
                    // Updating flags for the concerned layers

                    Layer highestBorderLayer = (Layer) layers.get(SpatialAnalysisMap.HIGHEST_BORDER_LAYER_NAME);
                    if (highestBorderLayer != null)
                        highestBorderLayer.setUpToDate(false);

                    this.biUpToDate = false;
                    repaint();
                    break;

                case 1000:
                    setCursor(null);
                    break;

                case 1001:
                    setMapCursor();
                    break;

                // Drops the map border and the shared unit selection, then calls initMap with
                // every layer and bi already stale. Because unit2ZoomOn is static, other instances
                // lose the selection too.
                case 1280:
                    this.mapBorder = null;
                    this.unit2ZoomOn = null;

                    while (iterLayers.hasNext()) {

                        Layer layer = (Layer) iterLayers.next();
                        layer.setUpToDate(false);
                    }
                    this.biUpToDate = false;

                    super.initMap();
                    repaint();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Updates dynamic display elements and repaints the map if necessary.
     */
    public void fireEvent(IndexedEvent event) {

        Iterator iterLayers = layers.values().iterator();

        // Indexed events addressed to another map index are ignored entirely.
        if (event.getMapIndex() == this.mapIndex) {

            switch (event.getId()) {
                // Ids 403, 601, 602 and 603 invalidate only the raster layer and repaint, and do
                // nothing before the first paint has created that layer.
                case 403:
                    if (layers.containsKey(SpatialAnalysisMap.POTENTIAL_LAYER_NAME)) {
                        Layer rasterLayer = (Layer) layers.get(SpatialAnalysisMap.POTENTIAL_LAYER_NAME);
                        rasterLayer.setUpToDate(false);
                        this.biUpToDate = false;
                        repaint();
                    }
                    break;

                case 405:

                    // The zoom offset is recomputed before the display border and both before the
                    // layers are invalidated, so the repaint below draws with the values they
                    // produce.
                    calculateZoomOffset();
                    // Redraw map
                    recalculateDisplayBorder();

                    while (iterLayers.hasNext()) {

                        Layer layer = (Layer) iterLayers.next();
                        layer.setUpToDate(false);
                    }
                    this.biUpToDate = false;

                    repaint();
                    break;

                case 501:

                    this.zoomIn();
                    // Every map, this one included, redraws at the new zoom.
                    Dispatcher.getInstance().dispatchEvent(new GlobalEvent(201));
                    break;

                case 502:

                    // Like 501, this dispatches 201 unconditionally, whereas the wheel and popup
                    // paths dispatch it only when the zoom factor actually changed.
                    this.zoomOut();
                    Dispatcher.getInstance().dispatchEvent(new GlobalEvent(201));
                    break;

                case 503:

                    // An event with id 503 must be a ZoomIndexedEvent, otherwise this cast throws
                    // ClassCastException.
                    this.setZoomAndUpdate(((ZoomIndexedEvent) event).getZoomValue());
                    break;

                case 601:
                    if (layers.containsKey(SpatialAnalysisMap.POTENTIAL_LAYER_NAME)) {
                        Layer rasterLayer = (Layer) layers.get(SpatialAnalysisMap.POTENTIAL_LAYER_NAME);
                        rasterLayer.setUpToDate(false);
                        this.biUpToDate = false;
                        repaint();
                    }
                    break;

                case 602:
                    if (layers.containsKey(SpatialAnalysisMap.POTENTIAL_LAYER_NAME)) {
                        Layer rasterLayer = (Layer) layers.get(SpatialAnalysisMap.POTENTIAL_LAYER_NAME);
                        rasterLayer.setUpToDate(false);
                        this.biUpToDate = false;
                        repaint();
                    }
                    break;

                case 603:
                    if (layers.containsKey(SpatialAnalysisMap.POTENTIAL_LAYER_NAME)) {
                        Layer rasterLayer = (Layer) layers.get(SpatialAnalysisMap.POTENTIAL_LAYER_NAME);
                        rasterLayer.setUpToDate(false);
                        this.biUpToDate = false;
                        repaint();
                    }
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Picks a zoom at which the map scaled by the larger of the two size ratios fills the display,
     * writes it to Settings, and broadcasts 201 only if the zoom factor moved. mapBorder and
     * displayBorder must already be set.
     */
    public void fitMapOn() {


        double zoomNumber;
        //		Get displayBorder dimensions
        double displayBorderWidth = displayBorder.width;
        double displayBorderHeight = displayBorder.height;


        //	Calculate zoom
        if (Settings.getInstance().getCustomer().equals("espon")) {

            // For the customer checked here, 20 pixels are added to the display height before
            // taking the ratio, matching the 20-pixel margin in correctMapPosition.
            zoomNumber = Math.max(displayBorderWidth / mapBorder.getWidth(), (displayBorderHeight + 20) / mapBorder.getHeight());

        } else {

            zoomNumber = Math.max(displayBorderWidth / mapBorder.getWidth(), displayBorderHeight / mapBorder.getHeight());
        }

        //from zoom value (1.2) redefine into scale ratio
        zoomNumber = (zoomNumber - 1.0) / 0.2 * Settings.getInstance().getScale();

        zoomNumber *= 100.0;
        zoomNumber += 1.0;
        zoomNumber /= 100.0;

        double zoomFactor = Settings.getInstance().getZoomFactor();

        // setZoom receives the ceiling of the step count plus the current zoom factor; whether the
        // factor changed is read back from Settings afterwards.
        Settings.getInstance().setZoom(Math.ceil(zoomNumber + zoomFactor));

        if (zoomFactor != Settings.getInstance().getZoomFactor()) {
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(201));
        }

    }

    /**
     * Given real Point p in map, returns its coordinates in javaScreen.
     *
     * @param p point in map coordinates
     * @return Pt point in screen coordinates
     */
    protected Point getJavaCoordinates(Point2D p) {

        // Apply java transform

        // Creates a polygon consisting of the current point
        Polygon a = new Polygon();
        // The point becomes a one-unit square because an Area built from a single point would be
        // empty; after the transforms, the square's bounds give the screen position.
        a.addPoint((int) p.getX(), (int) p.getY()); // ligne 1
        a.addPoint((int) p.getX() + 1, (int) p.getY()); // ligne 2
        a.addPoint((int) p.getX() + 1, (int) p.getY() + 1); // ligne 3
        a.addPoint((int) p.getX(), (int) p.getY() + 1); // ligne 4

        // Creates a polygon area
        Area point = new Area(a);

        // Create transformation matrices
        AffineTransform t2 =
                AffineTransform.getTranslateInstance(Settings.getInstance().getPanX(),
                Settings.getInstance().getPanY());
        // A quarter turn maps (x, y) to (y, -x), so map y runs along screen x and map x runs up
        // the screen; save and updateCornerCoordinates swap x and y for the same reason.
        AffineTransform t3 = AffineTransform.getRotateInstance(-Math.PI / 2);
        AffineTransform t4 =
                AffineTransform.getScaleInstance(Settings.getInstance().getZoomOffset(),
                Settings.getInstance().getZoomOffset());
        AffineTransform t5 =
                AffineTransform.getScaleInstance(Settings.getInstance().getScale(),
                Settings.getInstance().getScale());

        // Apply transformations in order

        point.transform(t5);
        point.transform(t4);
        point.transform(t3);
        point.transform(t2);

        // Calculate the new coordinates of the point after applying the tranformation following code retrieve the left point of the rectangle
        // (as the polygon only contaisn one point)
        Rectangle rect = point.getBounds();

        // Transform rect in Point
        return rect.getLocation();
    }

    /**
     * Returns the unit containing the given map point, or null if there is none.
     *
     * @param p point in original map coordinates
     * @return the unit found, or null
     */
    public HCUnit getPointedHCUnit(Point p) {
        boolean isFound = false;

        Vector unitsVect = HCUnitRepository.getInstance().getUnits();
        HCUnit result = null;

        // Linear scan in repository order: the first unit whose area contains p wins, and null
        // comes back when no unit does, for example when the pointer is outside every unit.
        for (int i = 0; i < unitsVect.size() && !isFound; i++) {

            if (((HCUnit) unitsVect.elementAt(i)).getArea().contains(p)) {

                result = (HCUnit) unitsVect.elementAt(i);
                isFound = true;
            }
        }


        return result;
    }

    /**
     * Hook with no effect in this class; map_mouseMoved calls it for the unit newly under the
     * pointer.
     */
    protected void highlightUnitDisplay(HCUnit unit) {
    }

    /**
     * Does nothing by default; have children overide it.
     *
     * @param e the MouseEvent instance.
     */
    @Override
    protected void map_mouseClicked(MouseEvent e) {
    }

    /**
     * Asks for the detail panel to be displayed when it is minimized.
     */
    @Override
    protected void map_mouseExited() {
        if (Settings.getInstance().isDetailPanelMinimized()) {
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(501));
        }
    }

    /**
     * Highlights the unit type pointed at.
     *
     * @param e the MouseEvent instance with x and y coordinates
     */
    @Override
    protected void map_mouseMoved(MouseEvent e) {
        // Nothing is tracked while the popup menu is shown
        if (!this.popupMenu.isVisible()) {
            // Update currentHCUnit with the unit under the mouse
            HCUnit prevUnit = Settings.getInstance().getCurrentHCUnit();
            // The pointer position is converted back to original map coordinates before the
            // containment test, so units are found whatever the zoom and pan.
            Settings.getInstance().setCurrentHCUnit(
                    getPointedHCUnit(getOriginalMapCoordinates(e.getPoint())));

            // Work happens only when a unit is under the pointer now or was before; moving across
            // empty map does nothing.
            if (Settings.getInstance().getCurrentHCUnit() != null
                    || prevUnit != null) {

                g = setGraphics(getGraphics());

                // Restore and highlight run only when the pointed unit changed, under a lock on
                // this map, with the previous unit restored before the new one is highlighted.
                if (prevUnit == null
                        || !prevUnit.equals(Settings.getInstance().getCurrentHCUnit())) {

                    synchronized (this) {

                        if (prevUnit != null) {
                            restoreUnitDisplay(prevUnit);
                        }
                        if (Settings.getInstance().getCurrentHCUnit() != null) {
                            highlightUnitDisplay(Settings.getInstance().getCurrentHCUnit());
                            // Global event 501 is dispatched only while the detail panel is not
                            // minimized and the map panel is not expanded.
                            if (!Settings.getInstance().isDetailPanelMinimized()
                                    && !Settings.getInstance().isMapPanelExpanded()) {
                                Dispatcher.getInstance().dispatchEvent(
                                        new GlobalEvent(501));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles manual panning and popup menus operations on right click.
     *
     * @param e the MouseEvent instance.
     */
    @Override
    protected void map_mousePressed(MouseEvent e) {

        //	Right mouse button for popup menu
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {

            // Right button: the popup entries are set up for the current unit before the menu is
            // shown. With no current unit, unit info and the three zoom-on entries are disabled
            // and hidden.
            popupSelectSubMenu.setVisible(false);
            if (Settings.getInstance().getCurrentHCUnit() == null) {

                this.popupUnitInfo.setEnabled(false);
                this.popupZoomOn.setEnabled(false);
                this.popupZoomOn.setVisible(false);
                this.popupZoomOnMajor.setEnabled(false);
                this.popupZoomOnMajor.setVisible(false);
                this.popupZoomOnNUTS_0.setEnabled(false);
                this.popupZoomOnNUTS_0.setVisible(false);

            } else {

                this.popupUnitInfo.setEnabled(true);

                // Any failure while querying the input stops the relabelling where it happened and
                // is ignored, so entries keep whatever state they had reached.
                try {
                    this.popupZoomOn.setEnabled(true);
                    this.popupZoomOn.setVisible(true);
                    this.popupZoomOn.setText(HCResourceBundle.getInstance().getString(
                            "menu.popup.zoom.zoomOn")
                            + Settings.getInstance().getCurrentHCUnit().getName());
                    // The major-unit entry appears only when the input reports a major unit, and
                    // the top-zoning entry only when that major unit has a top zoning unit; a null
                    // or empty name falls back to the unit ID in the label.
                    String unitSupIDs = Settings.getInput().getMajorsUnit(
                            Settings.getInstance().getProjectID(),
                            Settings.getInstance().getCurrentHCUnit().getID());

                    if (unitSupIDs != null) {
                        String name = Settings.getInput().getUnitName(
                                Settings.getInstance().getProjectID(), unitSupIDs,
                                Settings.getInstance().getLocale());

                        if (name == null || name.equals("")) {
                            name = unitSupIDs;
                        }

                        this.popupZoomOnMajor.setText(HCResourceBundle.getInstance().getString(
                                "menu.popup.zoom.zoomOn")
                                + name);
                        this.popupZoomOnMajor.setEnabled(true);
                        this.popupZoomOnMajor.setVisible(true);

                        String topLevelUnit = Settings.getInput().getUnitTopZoningUnit(
                                Settings.getInstance().getProjectID(), unitSupIDs);

                        if (topLevelUnit != null) {

                            name = Settings.getInput().getUnitName(
                                    Settings.getInstance().getProjectID(), topLevelUnit,
                                    Settings.getInstance().getLocale());

                            if (name == null || name.equals("")) {
                                name = topLevelUnit;
                            }

                            this.popupZoomOnNUTS_0.setText(HCResourceBundle.getInstance().getString(
                                    "menu.popup.zoom.zoomOn")
                                    + name);

                            this.popupZoomOnNUTS_0.setEnabled(true);
                            this.popupZoomOnNUTS_0.setVisible(true);
                        } else {
                            this.popupZoomOnNUTS_0.setEnabled(false);
                            this.popupZoomOnNUTS_0.setVisible(false);
                        }

                    } else {
                        this.popupZoomOnMajor.setEnabled(false);
                        this.popupZoomOnMajor.setVisible(false);
                    }

                } catch (Exception ex) {
                }
            }

            // Full map mode means parameter panel and toolbar hidden with the map panel expanded;
            // the check item is changed only when it disagrees with that state.
            boolean isFullMode = !Settings.getInstance().isParameterPanelDisplayed()
                    && !Settings.getInstance().isToolbarDisplayed()
                    && Settings.getInstance().isMapPanelExpanded();

            if (isFullMode != this.popupFullMapMode.isSelected()) {
                this.popupFullMapMode.setSelected(isFullMode);
            }
            this.popupMenu.show(this, e.getX(), e.getY());

        } // Go to pan mode only when pan tool is selected
        else if (Settings.getInstance().isPanEnabled()) {
            // In pan mode a double click clears the shared unit selection and redraws only the
            // selection layer.
            if (e.getClickCount() == 2) {

                unit2ZoomOn = null;

                Layer unitSelectionLayer = (Layer) layers.get(SpatialAnalysisMap.UNIT_SELECTION_LAYER_NAME);
                unitSelectionLayer.setUpToDate(false);
                this.biUpToDate = false;
                repaint();

            } else // Left mouse button for panning
            if (e.getModifiers() == InputEvent.BUTTON1_MASK) {

                // Reached only when the modifiers equal BUTTON1_MASK exactly, so a press with
                // another button or a modifier key held starts no pan. The move cursor shows until
                // the button is released.
                this.isMousePressed = true;
                setMapCursor();

                super.setTranslationStartPoint(new Point(e.getX(), e.getY()));
            }
        }
    }

    /**
     * If within the framework of a manual panning operation, initiates a new display of the map.
     *
     * @param e the MouseEvent instance.
     */
    @Override
    protected void map_mouseReleased(MouseEvent e) {
        // A pan completes only on a left-button release in pan mode after a press that started
        // one; releasing at the start point leaves the pan and layers untouched.
        if (e.getModifiers() == InputEvent.BUTTON1_MASK
                && Settings.getInstance().isPanEnabled()
                && this.isMousePressed
                && (e.getModifiers() & InputEvent.BUTTON3_MASK) != InputEvent.BUTTON3_MASK) {


            this.isMousePressed = false;
            setMapCursor();


            super.setTranslationEndPoint(new Point(e.getX(), e.getY()));

            if (!super.getTranslationEndPoint().equals(super.getTranslationStartPoint())) {


                // RAZ Image
                this.setPan();
                this.repaint();

            }
        }
    }

    /**
     * Zooms In or Out on the indicated map location.
     *
     * @param e the MouseEvent instance.
     */
    @Override
    protected void map_mouseWheelMoved(MouseWheelEvent e) {

        // Wheel rotation below zero zooms out, zero or above zooms in. 201 is broadcast only if
        // the factor changed, so turning the wheel at a zoom limit causes no redraw.
        double zoomFactor = Settings.getInstance().getZoomFactor();
        int rotation = e.getWheelRotation();

        if (rotation < 0) {
            zoomOut();
        } else {
            zoomIn();
        }

        if (zoomFactor != Settings.getInstance().getZoomFactor()) {
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(201));
        }
    }

    /**
     * Shows the move cursor while the mouse is pressed, the default cursor otherwise.
     */
    protected void setMapCursor() {
        // isMousePressed is true only while a left-button pan is in progress.
        if (isMousePressed) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        } else {
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Zooms so that unit2ZoomOn fills the display.
     */
    protected void zoomOnUnit() {
        // Does nothing without a selected unit. The display border is refreshed before the fit
        // ratio is taken against it, and again afterwards for the new zoom.
        if (unit2ZoomOn != null) {

            recalculateDisplayBorder();
            Rectangle frontiereBorder = unit2ZoomOn.getArea().getBounds();

            // The smaller ratio makes the whole unit fit on both axes; it then becomes 0.2-sized
            // steps at the current scale. Example: display 800x600, unit bounds 200x100, scale 1:
            // min(4.0, 6.0) = 4.0, (4.0 - 1.0) / 0.2 = 15, rounded to 15, or 16 for the customer
            // checked below, and setZoom gets that plus the zoom factor.
            float zoomNumber = Math.min(((float) displayBorder.width) / frontiereBorder.width,
                    ((float) displayBorder.height) / frontiereBorder.height);
            zoomNumber = (zoomNumber - 1.0f) / 0.2f
                    * (float) Settings.getInstance().getScale();
            int zoom = Math.round(zoomNumber);
            double zoomFactor = Settings.getInstance().getZoomFactor();

            if ("espon".equals(Settings.getInstance().getCustomer())) {
                zoom = zoom + 1;
            }

            Settings.getInstance().setZoom(zoom + zoomFactor);

            if (zoomFactor != Settings.getInstance().getZoomFactor()) {
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(201));
            }

            recalculateDisplayBorder();
        }
    }

    /**
     * Browse the specified unit (update zonings)
     *
     * @param unit unit to browse
     */
    protected void browseUnit(HCUnit unit) {

        // An invalid project or unit prints the stack trace and ends the application through
        // System.exit(-1).
        try {

            String[] zonings = Settings.getInput().getSortedZonningIDs(
                    Settings.getInstance().getProjectID());

            String[] unitZonings = Settings.getInput().getUnitZonningIDs(
                    Settings.getInstance().getProjectID(),
                    unit.getID());

            // minRank ends as the largest index in the sorted zoning list among the unit's own
            // zonings, and stays 0 when none of them match.
            int minRank = 0;

            // Retreive the highest zoning level of the specified unit
            for (int i = 0; i < unitZonings.length; i++) {

                for (int j = 0; j < zonings.length; j++) {

                    if (zonings[j].equals(unitZonings[i])) {
                        if (minRank < j) {
                            minRank = j;
                        }
                    }
                }
            }

            // The next finer zoning is then chosen, raised above the medium deviation index, and
            // applied only when it was below the last index and differs from the current one.
            // Example: four zonings, unit in zoning 1, medium index 0: minRank becomes 2, 2 < 3
            // and 2 > 0, so zoning 2 becomes elementary and 104 is dispatched.
            if (minRank < zonings.length) {
                minRank++;
            }

            if (minRank < zonings.length - 1) {

                if (minRank <= Settings.getInstance().getMediumDeviationIndex()) {

                    minRank = Settings.getInstance().getMediumDeviationIndex() + 1;
                }

                if (Settings.getInstance().getElementaryZoningIndex() != minRank) {

                    Settings.getInstance().setElementaryZoning(minRank, zonings[minRank],
                            zonings[minRank]);

                    Dispatcher.getInstance().dispatchEvent(new GlobalEvent(104));

                }
            }

        } catch (InvalidProjectException e) {

            e.printStackTrace();
            System.exit(-1);

        } catch (InvalidUnitException e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * Browse zonings down (Set more Fine zoning as deviation's zoning)
     */
    protected void browseZoningDown() {

        try {

            String[] zonings = Settings.getInput().getSortedZonningIDs(
                    Settings.getInstance().getProjectID());

            // Moves one step finer; at the last zoning nothing changes and no event is sent.
            // Example: with four zonings, index 2 steps to 3, while index 3 stays.
            int currentZoningIndex = Settings.getInstance().getElementaryZoningIndex();

            // Increment Zoning index if possible
            if (currentZoningIndex < zonings.length - 1) {
                currentZoningIndex++;

                Settings.getInstance().setElementaryZoning(currentZoningIndex,
                        zonings[currentZoningIndex],
                        zonings[currentZoningIndex]);

                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(104));
            }

        } catch (InvalidProjectException e) {

            e.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * Browse Zonings up (Set a more generalized zoning as deviation's zoning)
     */
    protected void browseZoningUp() {

        try {

            String[] zonings = Settings.getInput().getSortedZonningIDs(
                    Settings.getInstance().getProjectID());

            int currentZoningIndex = Settings.getInstance().getElementaryZoningIndex();
            // The elementary zoning must stay strictly finer than the medium deviation zoning, so
            // stepping up from index c is allowed only when the medium index is below c - 1.
            // Example: c = 3 with medium 1 steps to 2; c = 2 with medium 1 is refused.
            int mediumZoningIndex = Settings.getInstance().getMediumDeviationIndex();

            // Decrement Zoning index if possible
            if (currentZoningIndex > 0 && (mediumZoningIndex < (currentZoningIndex - 1))) {

                currentZoningIndex--;

                Settings.getInstance().setElementaryZoning(currentZoningIndex,
                        zonings[currentZoningIndex],
                        zonings[currentZoningIndex]);

                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(104));

            } // Otherwise the elementary zoning would reach the medium deviation zoning
            else if (mediumZoningIndex >= (currentZoningIndex - 1)) {

                // At index 0 a message with last argument 1 is sent and 104 is dispatched; at any
                // other index the refusal message goes out with 0 and no event follows.
                if (currentZoningIndex == 0) {

                    Dispatcher.getInstance().dispatchEvent(
                            new MessageEvent(
                            501,
                            HCResourceBundle.getInstance().getString(
                            "message.parameters.deviation.mediumHidden"),
                            1));

                    Dispatcher.getInstance().dispatchEvent(new GlobalEvent(104));

                } else {

                    Dispatcher.getInstance().dispatchEvent(
                            new MessageEvent(
                            501,
                            HCResourceBundle.getInstance().getString(
                            "message.parameters.deviation.zoningLevel"),
                            0));
                }
            }

        } catch (InvalidProjectException e) {

            e.printStackTrace();
            System.exit(-1);
        }

    }

    /**
     * Using the BufferedImage bi, calculated during paintMap, paints the map display, possibly in a scrolling pane.
     *
     * @param graphics the <code>Graphics</code> instance
     */
    @Override
    public void paintComponent(Graphics graphics) {

        super.paintComponent(graphics);

        // Nothing is painted while no input is loaded
        if (Settings.getInput() != null) {

            long startTime2 = System.currentTimeMillis();

            // First Draws all the layers if At least one is out of Date
            if (bi == null || (bi.getWidth() != this.getWidth())
                    || (bi.getHeight() != this.getHeight())) {

                // On the first paint or after a size change: the zoom offset is recomputed, the
                // image is reallocated at the component size, and every layer is resized and made
                // stale, so nothing drawn for the old size survives.
                calculateZoomOffset();

                bi = new BufferedImage(this.getWidth(), this.getHeight(),
                        BufferedImage.TYPE_INT_ARGB);

                Iterator iterLayers = layers.values().iterator();
                while (iterLayers.hasNext()) {

                    Layer layer = (Layer) iterLayers.next();
                    layer.setSize(this.getWidth(), this.getHeight());
                    layer.setUpToDate(false);
                }
                this.biUpToDate = false;
            }

            // Layers needed update
            if (!this.biUpToDate) {

                // Composites only when something was invalidated since the last paint; otherwise
                // the cached image is drawn as it is. The flag is set after paintMap returns,
                // overriding any false that paintMap set on the way.
                paintMap(graphics);
                this.biUpToDate = true;
            }

            graphics.drawImage(bi, 0, 0, this);
        }
    }

    /**
     * Draws all the layers into bi.
     *
     * @param graphics the <code>Graphics</code> instance
     */
    @Override
    protected void paintMap(Graphics graphics) {

        // All drawing goes into bi rather than the component; graphics only becomes g below.
        // Layers are painted bottom to top: raster, background units, elementary borders, highest
        // borders, unit selection.
        Graphics2D big2D = bi.createGraphics();

        /// Apply backgroundColor to the Canvas
        big2D.setColor(this.getBackground());
        big2D.fillRect(0, 0, this.getWidth(), this.getHeight());


        // First Time creating each Layer
        if (firstDisplay) {


            // Layers are created once, on the first paint, at the current component size, and
            // stored under their names so later events can find them.
            Layer rasterLayer = new Layer(this.getWidth(), this.getHeight(),
                    SpatialAnalysisMap.POTENTIAL_LAYER_NAME);
            layers.put(SpatialAnalysisMap.POTENTIAL_LAYER_NAME, rasterLayer);

            Layer bgUnitsLayer = new Layer(this.getWidth(), this.getHeight(),
                    SpatialAnalysisMap.BG_UNITS_LAYER_NAME);
            layers.put(SpatialAnalysisMap.BG_UNITS_LAYER_NAME, bgUnitsLayer);

            Layer elementaryBorderLayer = new Layer(this.getWidth(), this.getHeight(),
                    SpatialAnalysisMap.ELEMENTARY_BORDER_LAYER_NAME);
            layers.put(SpatialAnalysisMap.ELEMENTARY_BORDER_LAYER_NAME, elementaryBorderLayer);

            Layer highestBorderLayer = new Layer(this.getWidth(), this.getHeight(),
                    SpatialAnalysisMap.HIGHEST_BORDER_LAYER_NAME);
            layers.put(SpatialAnalysisMap.HIGHEST_BORDER_LAYER_NAME, highestBorderLayer);

            Layer unitSelectionLayer = new Layer(this.getWidth(), this.getHeight(),
                    SpatialAnalysisMap.UNIT_SELECTION_LAYER_NAME);
            layers.put(SpatialAnalysisMap.UNIT_SELECTION_LAYER_NAME, unitSelectionLayer);
            
            Layer squareSelectionLayer = new Layer( this.getWidth(), this.getHeight(), 
            		SpatialAnalysisMap.SQUARE_SELECTION_LAYER_NAME);
            layers.put(SpatialAnalysisMap.SQUARE_SELECTION_LAYER_NAME, squareSelectionLayer);


            firstDisplay = false;
        }

        if (mapBorder == null || displayBorder == null) {

            // Geometry is built here on the first paint, or again after event 1280 has cleared
            // mapBorder.
            this.initMap();
            // a view another map has placed already (the pan is shared) is kept
            if (Settings.getInstance().getPanX() == 0 && Settings.getInstance().getPanY() == 0)
                this.centerMap();
        }

        // Calculates the exact dimensions and position of the map in the display window
        recalculateDisplayBorder();

        // Because of the quarter-turn rotation, a map narrower than the display in map x is
        // centred along screen y by centerMapYAxis, and one shorter in map y along screen x by
        // centerMapXAxis.
        if (this.mapBorder != null && this.displayBorder != null) {
            // Centre the map on the axes where it is smaller than the display
            if (mapBorder.width < displayBorder.width & mapBorder.height < displayBorder.height) {
                centerMap();
            } else if (mapBorder.width < displayBorder.width) {
                centerMapYAxis();

            } else if (mapBorder.height < displayBorder.height) {
                centerMapXAxis();
            }
        }

        g = (Graphics2D) graphics;
        
        long startTime = System.currentTimeMillis();
        
        // First Draw the Potential Raster map 
        Layer rasterLayer = (Layer) layers.get(SpatialAnalysisMap.POTENTIAL_LAYER_NAME);
        rasterLayer.setDisplayed(true);

        // Rebuilt only when stale; the image and its placement depend on class count, colour
        // settings, resolution and the selection corners held in HSSettings.
        if (!rasterLayer.isUpToDate()) {

            rasterLayer.clear();

            int widthToScaleOn = getWidthToScaleOn();
            int heightToScaleOn = getHeightToScaleOn();
            
            int topLeftCorner_image_x = this.getWidth()/2 - widthToScaleOn/2;
            int topLeftCorner_image_y = this.getHeight()/2 - heightToScaleOn/2;
            
            // Class count and colour options come from the Settings entry for this map's own
            // index.
            boolean isArithmetic = 
        		Settings.getInstance().getMap(mapIndex).isArithmetic();
            int hueColor = Settings.getInstance().getMap(mapIndex).getColorHue();
            boolean isReversed = Settings.getInstance().getMap(mapIndex).isColorReversed();
            int nbClasses = Settings.getInstance().getMap(mapIndex).getClassesNb();
            

            //we pick image with the right number of class
            Image image = _rasterImgMgr.getRasterImage(nbClasses, _resX,_resY,isArithmetic, hueColor, isReversed);
        
            
            //our raster image is from (lat,long) A to (lat,long) B
            // we must draw it from java B coord to java A coord
            ProjectionsCoord test = new ProjectionsCoord();
            
            // Corner latitude and longitude go to cartesian coordinates and then to screen points
            // through ProjectionsCoord, not through this class's getJavaCoordinates.
            double [] coordTopLeftCorner  = test.computeCartCoord(
                    HSSettings.getInstance().getSelectionTopLeftCornerLatitude(),
                    HSSettings.getInstance().getSelectionTopLeftCornerLongitude() );
            
            
            Point mapTopLeftCorner  = test.getJavaCoordinates(
                    new Point( (int)coordTopLeftCorner[0], (int)coordTopLeftCorner[1] ) );
               
            
            
            double [] coordBottomRightCorner  = test.computeCartCoord(
                    HSSettings.getInstance().getSelectionBottomRightCornerLatitude(),
                    HSSettings.getInstance().getSelectionBottomRightCornerLongitude() );
            
            
            Point mapBottomRightCorner  = test.getJavaCoordinates(
                    new Point( (int)coordBottomRightCorner[0], (int)coordBottomRightCorner[1] ) );
               
                    
        	// The image is stretched to the absolute screen distance between the two corners and
        	// drawn from the top-left one. Example: corners at (120, 80) and (520, 380) give 400
        	// by 300 pixels drawn from (120, 80). A zero width or height is logged and the image
        	// is placed unscaled.
        	int selectionWidth = Math.abs(mapTopLeftCorner.x - mapBottomRightCorner.x);
        	int selectionHeight = Math.abs(mapTopLeftCorner.y - mapBottomRightCorner.y);
        	
        	if ( selectionWidth == 0 || selectionHeight == 0){
        		rasterLayer.setImage(image, mapTopLeftCorner.x, mapTopLeftCorner.y);
        		_log.error("not a scaled image : selection and height seems to be null !");
		
        	}
        	else{
        		rasterLayer.setImage(image.getScaledInstance(
        			selectionWidth, selectionHeight, Image.SCALE_DEFAULT), mapTopLeftCorner.x, mapTopLeftCorner.y);
	    			    			
        	}

            setGraphics(rasterLayer.getGraphics2D());

            rasterLayer.setUpToDate(true);

        }
        // Now we can paint our Potential Layer (raster )
        rasterLayer.paint(big2D);
        
        _log.info("Painted raster Layer in [" +  (System.currentTimeMillis() - startTime) + "] ms");
        
        // Now we must draw (or not) the Other layers (Units ans borders)
        Layer bgUnitsLayer = (Layer) layers.get(SpatialAnalysisMap.BG_UNITS_LAYER_NAME);

        // Background layer: the map border filled in a pale colour, then drawMapBackground with
        // map 8's background colour whatever this map's index; the layer is given transparency
        // level 128.
        if (!bgUnitsLayer.isUpToDate()) {

            bgUnitsLayer.clear();
            setGraphics(bgUnitsLayer.getGraphics2D());

            // Without a map border, only the units are drawn.
            if (mapBorder != null) {

                bgUnitsLayer.getGraphics2D().setColor(Color.black);
                bgUnitsLayer.getGraphics2D().setPaint(new Color(229, 234, 248));
                bgUnitsLayer.getGraphics2D().fill(mapBorder);
                bgUnitsLayer.getGraphics2D().draw(mapBorder);

            }
            drawMapBackground(bgUnitsLayer.getGraphics2D(),
                    Settings.getInstance().getBorderColor(),
                    Settings.getInstance().getMap(8).
                    getBackgroundColor());


            int transparencyLevel = 128;
            bgUnitsLayer.setTransparency(transparencyLevel);
            bgUnitsLayer.setUpToDate(true);
            this.biUpToDate = false;
        }

        bgUnitsLayer.paint(big2D);

        Layer elementaryBorderLayer = (Layer) layers.get(SpatialAnalysisMap.ELEMENTARY_BORDER_LAYER_NAME);

        // Border layers are rebuilt only when enabled in Settings and stale. When disabled they
        // are flagged as not displayed but not cleared, so turning the setting back on reuses any
        // content still marked up to date.
        if (Settings.getInstance().isDrawElementaryUnitsBorder()) {

            elementaryBorderLayer.setDisplayed(true);
            if (!elementaryBorderLayer.isUpToDate()) {

                elementaryBorderLayer.clear();
                setGraphics(elementaryBorderLayer.getGraphics2D());
                this.drawUnitsBorder(elementaryBorderLayer.getGraphics2D(),
                        HCUnitRepository.getInstance().getUnits(),
                        Settings.getInstance().getElementaryBorderColor());
                elementaryBorderLayer.setUpToDate(true);
            }
        } else {
            elementaryBorderLayer.setDisplayed(false);
        }

        elementaryBorderLayer.paint(big2D);

        /**
         * Draw layer for front border field with highest level zoning
         */
        Layer highestBorderLayer = (Layer) layers.get(SpatialAnalysisMap.HIGHEST_BORDER_LAYER_NAME);

        if (Settings.getInstance().isDrawCountryBorder()) {

            highestBorderLayer.setDisplayed(true);
            if (!highestBorderLayer.isUpToDate()) {

                highestBorderLayer.clear();
                setGraphics(highestBorderLayer.getGraphics2D());
                drawHighestZoningBorders(highestBorderLayer.getGraphics2D(),
                        Settings.getInstance().getBorderColor());
                highestBorderLayer.setUpToDate(true);
            }
        } else {
            highestBorderLayer.setDisplayed(false);
        }

        highestBorderLayer.paint(big2D);

        Layer unitSelectionLayer = (Layer) layers.get(SpatialAnalysisMap.UNIT_SELECTION_LAYER_NAME);

        // The selection layer draws only while the shared unit2ZoomOn is set, so a selection made
        // in one instance appears in each instance the next time it rebuilds this layer.
        if (unit2ZoomOn != null) {
            unitSelectionLayer.setDisplayed(true);

            if (!unitSelectionLayer.isUpToDate()) {
                unitSelectionLayer.clear();
                setGraphics(unitSelectionLayer.getGraphics2D());

                unitSelectionLayer.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_OFF);
                // The stroke is the configured thickness plus 0.3, divided by the zoom offset; for
                // example thickness 1.0 at zoom offset 2 gives 0.65. Stroke and antialiasing are
                // put back afterwards because the same layer graphics is reused for later drawing.
                unitSelectionLayer.getGraphics2D().setStroke(new BasicStroke((float) ((Settings.getInstance().getThickness() + 0.3)
                        / Settings.getInstance().getZoomOffset())));
                this.drawUnitBorder(unitSelectionLayer.getGraphics2D(), unit2ZoomOn, Color.red);
                unitSelectionLayer.getGraphics2D().setStroke(new BasicStroke((float) Settings.getInstance().getThickness()));
                unitSelectionLayer.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                unitSelectionLayer.setUpToDate(true);
            }
        } else {
            unitSelectionLayer.setDisplayed(false);
        }

        unitSelectionLayer.paint(big2D);
        // Only the graphics created from bi is disposed; the graphics passed in belongs to Swing.
        big2D.dispose();

    }

    /**
     * Logs the current map geometry and corner coordinates; nothing is written to a file.
     *
     * @param filename not used
     * @param format not used
     */
    public void save(String filename, String format) {

        _log.info("################################ Analyse ################");
        _log.info("Taille de l'image Java:  w = " + this.getWidth() + " h = "
                + this.getHeight());
        _log.info("MapBorder (original map):" + mapBorder.width + ", " + mapBorder.height);
        _log.info("DisplayBorder : " + displayBorder.width + ", " + displayBorder.height);
        _log.info("Zoom factor:  " + Settings.getInstance().getZoomFactor());
        _log.info("Zoom off set:  " + Settings.getInstance().getZoomOffset());
        _log.info("Scale:  " + Settings.getInstance().getScale());
        _log.info("Translation (X, Y): " + Settings.getInstance().getPanX()
                + ", " + Settings.getInstance().getPanY());

        // The screen centre is mapped back to original map coordinates and its x and y swapped
        // before computeLatLong, the same swap used in updateCornerCoordinates.
        Point scrCenter = new Point((int) Math.round((this.getBounds().getWidth() / 2)),
                (int) Math.round((this.getBounds().getHeight() / 2)));
        _log.info("Centre image java : " + scrCenter.x + ", " + scrCenter.y);

        Point p = this.getOriginalMapCoordinates(scrCenter);
        Point modifP = new Point();
        modifP.setLocation(p.y, p.x);
        _log.info("Screen center in original mark : " + modifP.x + ", " + modifP.y);


        ProjectionsCoord test = new ProjectionsCoord();
        double[] latLong = test.computeLatLong(modifP);
        _log.info("Latitude, longitude : " + latLong[0] + ", " + latLong[1]);

        Point scrLeftTop = new Point(0, 0);
        p = this.getOriginalMapCoordinates(scrLeftTop);

        Point scrRightBottom = new Point(this.getWidth(), this.getHeight());
        p = this.getOriginalMapCoordinates(scrRightBottom);

        Point scrLeftBottom = new Point(0, (int) Math.round(this.getBounds().getHeight()));
        _log.info("Left bottom corner of image java : " + scrLeftBottom.x + ", "
                + scrLeftBottom.y);

        // A is the bottom-left and B the top-right screen corner, each converted the same way as
        // the centre.
        Point A = this.getOriginalMapCoordinates(scrLeftBottom);
        Point AinvertXY = new Point(A.y, A.x);

        latLong = test.computeLatLong(AinvertXY);
        _log.info("A in original mark: " + AinvertXY.x + ", " + AinvertXY.y);
        _log.info("Latitude, longitude du A : " + latLong[0] + ", " + latLong[1]);
        Point scrRightTop = new Point((int) Math.round(this.getBounds().getWidth()), 0);
        _log.info("Right top corner of image java : " + scrRightTop.x + ", " + scrRightTop.y);
        Point B = this.getOriginalMapCoordinates(scrRightTop);
        Point BinvertXY = new Point(B.y, B.x);

        latLong = test.computeLatLong(BinvertXY);
        _log.info("B in original mark: " + BinvertXY.x + ", " + BinvertXY.y);
        _log.info("Latitude, longitude du B : " + latLong[0] + ", " + latLong[1]);
    }

    /**
     * Handles popup menu actions.
     *
     * @param e the ActionEvent instance.
     */
    public void actionPerformed(ActionEvent e) {

        // Each popup source is handled by one branch, and every path, including an unmatched
        // source, ends in the repaint at the bottom.
        Iterator iterLayers = layers.values().iterator();

        if (e.getSource() == this.popupUnitInfo) {

            try {

                // Message arguments are the unit name and the major unit's name, the latter
                // falling back to a default text when the input reports no major unit.
                Object[] args = new Object[2];
                args[0] = Settings.getInstance().getCurrentHCUnit().getName();
                args[1] = HCResourceBundle.getInstance().getString(
                        "menu.popup.informations.details.default");

                // Get major unit name
                String unitSupIDs = Settings.getInput().getMajorsUnit(
                        Settings.getInstance().getProjectID(),
                        Settings.getInstance().getCurrentHCUnit().getID());

                // Get the lower units of the unit
                String unitInfIDs[] = Settings.getInput().getLowerUnits(
                        Settings.getInstance().getProjectID(),
                        Settings.getInstance().getCurrentHCUnit().getID());

                int unitCounter = 0;

                if (unitSupIDs != null) {
                    args[1] = Settings.getInput().getUnitName(
                            Settings.getInstance().getProjectID(), unitSupIDs,
                            Settings.getInstance().getLocale());
                }

                StringBuffer msgBuf = new StringBuffer(HCResourceBundle.getInstance().format(
                        "menu.popup.informations.details", args));


                // Lower unit names follow, comma-separated, with a line break and tab inserted
                // before every fourth name; the last name gets no trailing comma. Example: five
                // names a to e give a, b and c, then a line break, then d and e.
                unitCounter = 0;
                if (unitInfIDs != null && unitInfIDs.length > 0) {
                    for (int i = 0; i < unitInfIDs.length - 1; i++) {
                        if (unitCounter >= 3) {
                            msgBuf.append(" \n\t ");
                            unitCounter = 0;
                        }
                        msgBuf.append(Settings.getInput().getUnitName(
                                Settings.getInstance().getProjectID(), unitInfIDs[i],
                                Settings.getInstance().getLocale())
                                + ", ");
                        unitCounter++;
                    }

                    msgBuf.append(Settings.getInput().getUnitName(
                            Settings.getInstance().getProjectID(),
                            unitInfIDs[unitInfIDs.length - 1],
                            Settings.getInstance().getLocale()));
                }

                // Shown through a MessageEvent with id 501; any failure while building the text
                // prints the stack trace and exits the application.
                Dispatcher.getInstance().dispatchEvent(
                        new MessageEvent(501, msgBuf.toString(),
                        1));

            } catch (Exception ex) {
                ex.printStackTrace();
                System.exit(-1);
            }

        } else if (e.getSource() == this.popupZoomIn) {

            double zoomFactor = Settings.getInstance().getZoomFactor();

            this.zoomIn();

            if (zoomFactor != Settings.getInstance().getZoomFactor()) {

                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(201));
            }

        } else if (e.getSource() == this.popupZoomOut) {

            double zoomFactor = Settings.getInstance().getZoomFactor();

            this.zoomOut();

            if (zoomFactor != Settings.getInstance().getZoomFactor()) {
                Dispatcher.getInstance().dispatchEvent(new GlobalEvent(201));
            }

        } else if (e.getSource() == this.popupZoomOn) {

            try {
                // The current unit becomes the shared selection; the zoom is fitted to it before
                // centring, since centerOn measures the unit's bounds at the new zoom.
                unit2ZoomOn = Settings.getInstance().getCurrentHCUnit();
                this.zoomOnUnit();
                this.centerOn();

            } catch (Exception ex) {
            }

        } else if (e.getSource() == this.popupZoomOnMajor) {

            try {

                String majorUnitID = Settings.getInput().getMajorsUnit(
                        Settings.getInstance().getProjectID(),
                        Settings.getInstance().getCurrentHCUnit().getID());
                // The major unit is wrapped in a new HCUnit built from its area, with NaN for both
                // numeric arguments; any failure is ignored and the view stays as it was.
                unit2ZoomOn = new HCUnit(majorUnitID, new HCArea(Settings.getInput().getUnitArea(
                        Settings.getInstance().getProjectID(), majorUnitID)), Float.NaN,
                        Float.NaN);
                this.zoomOnUnit();
                this.centerOn();

            } catch (Exception ex) {
            }

        } else if (e.getSource() == this.popupZoomOnNUTS_0) {

            try {


                // Retrieve the rank of top Zoning level
                String maxZoningID = Settings.getInput().getSortedZonningIDs(
                        Settings.getInstance().getProjectID())[0];



                // Retrieve current selected unit
                String unitID = Settings.getInstance().getCurrentHCUnit().getID();

                boolean found = false;

                String[] unitZonings = Settings.getInput().getUnitZonningIDs(
                        Settings.getInstance().getProjectID(), unitID);

                for (int i = 0; i < unitZonings.length; i++) {
                    if (unitZonings[i].equals(maxZoningID)) {
                        found = true;
                    }
                }

                // The loop ends only once found is true, so the check below always passes when
                // reached.
                while (!found) {

                    unitID = Settings.getInput().getMajorsUnit(
                            Settings.getInstance().getProjectID(),
                            unitID);

                    unitZonings = Settings.getInput().getUnitZonningIDs(
                            Settings.getInstance().getProjectID(),
                            unitID);

                    for (int i = 0; i < unitZonings.length; i++) {
                        if (unitZonings[i].equals(maxZoningID)) {
                            found = true;
                        }
                    }
                }

                if (found) {

                    unit2ZoomOn = new HCUnit(unitID, new HCArea(Settings.getInput().getUnitArea(
                            Settings.getInstance().getProjectID(), unitID)), Float.NaN,
                            Float.NaN);
                    this.zoomOnUnit();
                    this.centerOn();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (e.getSource() == this.popupFitMap) {

            // fitMapOn changes the zoom, so the display border is recomputed before centerMap
            // measures against it.
            this.fitMapOn();
            // the fitted map is centred in the display, wherever the pan had left it
            recalculateDisplayBorder();
            this.centerMap();

        } else if (e.getSource() == this.popupCenterMap) {

            this.centerMap();

        } else if (e.getSource() == this.popupFullMapMode) {

            // Toggles full map mode, then announces it with 303, 302 and 3050 in that order.
            Settings.getInstance().switchFullMapMode();

            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(303));
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(302));
            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(3050));

        } else if (e.getSource() == this.popupBrowseDown) {

            this.browseZoningDown();

        } else if (e.getSource() == this.popupBrowseUp) {

            this.browseZoningUp();

        } else if (e.getSource() == this.popupSaveMapMenu) {

            // Saving is left to listeners of global events 1273 and 602.
            Dispatcher.getInstance().dispatchEvent(
                    new GlobalEvent(1273));

        } else if (e.getSource() == this.popupSaveMapAsMenu) {

            Dispatcher.getInstance().dispatchEvent(new GlobalEvent(602));

        } else if (e.getSource() == this.popupRefresh) {

            // Mark all the layers as out of date
            while (iterLayers.hasNext()) {
                Layer layer = (Layer) iterLayers.next();
                layer.setUpToDate(false);
            }
            this.biUpToDate = false;
        }

        // For recreate the map
        this.repaint();
    }

    /**
     * Pans so the map's screen extent sits midway in the display on both axes, then marks
     * everything stale and repaints. The horizontal bounds come from getX() and getWidth(), the
     * vertical ones from the display border's corners on screen.
     */
    protected void centerMap() {

        int xAD = getX();
        int xAM = getJavaCoordinates(mapBorder.getLocation()).x;

        Point CD = new Point((int) (displayBorder.getX() + displayBorder.width),
                (int) (displayBorder.getY() + displayBorder.height));
        Point CM = new Point((int) (mapBorder.getX() + mapBorder.width),
                (int) (mapBorder.getY() + mapBorder.height));

        int xCD = this.getWidth();
        int xCM = getJavaCoordinates(CM).x;

        // The display's midpoint minus half the map's screen size is where the map's left edge
        // should be, and dX is the shift to get there. Example: display 0..800 and map 100..500 on
        // screen: 0 + 400 - 200 = 200, so dX = 100.
        int xDisCenter = xAD + ((xCD - xAD) / 2) - ((xCM - xAM) / 2);
        int dX = xDisCenter - xAM;

        int yAD = getJavaCoordinates(displayBorder.getLocation()).y;
        int yAM = getJavaCoordinates(mapBorder.getLocation()).y;

        int yCD = getJavaCoordinates(CD).y;
        int yCM = getJavaCoordinates(CM).y;

        int yDisCenter = yAD + ((yCD - yAD) / 2) - ((yCM - yAM) / 2);
        int dY = yDisCenter - yAM;

        // & binds tighter than |, so the pan is skipped only when both dX and dY are +1 or -1; dX
        // = 1 with dY = 0 still pans.
        if (dX != 1 & dX != -1 | dY != 1 & dY != -1) {

            Settings.getInstance().addPan(dX, dY);

            if (g != null) {
                // g is moved in map units so its drawing follows the pan: under scale s, zoom
                // offset z and the quarter turn, translating by (-dY, dX) / (s * z) shifts the
                // screen by (dX, dY). Example: s = 1, z = 2, dX = 10, dY = 4 gives translate(-2,
                // 5).
                g.translate(
                        -dY * 1 / (Settings.getInstance().getScale() * Settings.getInstance().
                        getZoomOffset()),
                        dX * 1 / (Settings.getInstance().getScale() * Settings.getInstance().
                        getZoomOffset()));
            }
        }

        this.biUpToDate = false;

        Iterator iterLayers = layers.values().iterator();
        while (iterLayers.hasNext()) {
            Layer layer = (Layer) iterLayers.next();
            layer.setUpToDate(false);
        }

        this.repaint();
    }

    /**
     * Horizontal-only centring called from paintMap; unlike centerMap it neither invalidates
     * layers nor repaints, because its caller is already painting.
     */
    protected void centerMapXAxis() {

        int xAD = getX();
        int xAM = getJavaCoordinates(mapBorder.getLocation()).x;

        Point CM = new Point((int) (mapBorder.getX() + mapBorder.width),
                (int) (mapBorder.getY() + mapBorder.height));
        int xCD = this.getWidth();
        int xCM = getJavaCoordinates(CM).x;

        int xDisCenter = xAD + ((xCD - xAD) / 2) - ((xCM - xAM) / 2);
        int dX = xDisCenter - xAM;


        // A shift of exactly one pixel either way is skipped.
        if (dX != 1 & dX != -1) {
            Settings.getInstance().addPan(dX, 0);

            if (g != null) {
                g.translate(0,
                        dX * 1 / (Settings.getInstance().getScale() * Settings.getInstance().
                        getZoomOffset()));
            }

        }
    }

    /**
     * Vertical counterpart of centerMapXAxis, measured between the display and map borders'
     * corners on screen; it also leaves invalidation and repainting to its caller.
     */
    protected void centerMapYAxis() {

        int yAD = getJavaCoordinates(displayBorder.getLocation()).y;
        int yAM = getJavaCoordinates(mapBorder.getLocation()).y;

        Point CD = new Point((int) (displayBorder.getX() + displayBorder.width),
                (int) (displayBorder.getY() + displayBorder.height));
        Point CM = new Point((int) (mapBorder.getX() + mapBorder.width),
                (int) (mapBorder.getY() + mapBorder.height));

        int yCD = getJavaCoordinates(CD).y;
        int yCM = getJavaCoordinates(CM).y;



        int yDisCenter = yAD + ((yCD - yAD) / 2) - ((yCM - yAM) / 2);
        int dY = yDisCenter - yAM;

        if (dY != 1 & dY != -1) {


            Settings.getInstance().addPan(0, dY);

            if (g != null) {
                g.translate(
                        -dY * 1 / (Settings.getInstance().getScale() * Settings.getInstance().
                        getZoomOffset()),
                        0);
            }
            _log.debug("private void centerMapYAxis() " + dY);
        }
    }

    /**
     * Pans so the bounds of unit2ZoomOn are centred in the display border, both measured on
     * screen. Requires unit2ZoomOn to be set and, when a shift is needed, g to have been assigned
     * by an earlier paint or mouse move.
     */
    protected void centerOn() {

        Rectangle frontiereBorder = unit2ZoomOn.getArea().getBounds();

        int xAD = getJavaCoordinates(displayBorder.getLocation()).x;
        int xAM = getJavaCoordinates(frontiereBorder.getLocation()).x;

        int yAD = getJavaCoordinates(displayBorder.getLocation()).y;
        int yAM = getJavaCoordinates(frontiereBorder.getLocation()).y;

        Point CD = new Point((int) (displayBorder.getX() + displayBorder.width),
                (int) (displayBorder.getY() + displayBorder.height));
        Point CM = new Point((int) (frontiereBorder.getX() + frontiereBorder.width),
                (int) (frontiereBorder.getY() + frontiereBorder.height));

        int xCD = getJavaCoordinates(CD).x;
        int xCM = getJavaCoordinates(CM).x;

        int yCD = getJavaCoordinates(CD).y;
        int yCM = getJavaCoordinates(CM).y;

        // Example: display 0..800 and unit 300..400 on screen: 0 + (800 - 0 - 100) / 2 = 350, so
        // dX = 50. Shifts of up to 5 pixels on both axes leave the pan unchanged.
        int xDisCenter = xAD + ((xCD - xAD - (xCM - xAM)) / 2);
        int yDisCenter = yAD + ((yCD - yAD - (yCM - yAM)) / 2);

        int dX = xDisCenter - xAM;
        int dY = yDisCenter - yAM;

        // 5 is for the rounding problems
        if (Math.abs(dX) > 5 || Math.abs(dY) > 5) {

            Settings.getInstance().addPan(dX, dY);

            g.translate(
                    -dY * 1 / (Settings.getInstance().getScale() * Settings.getInstance().
                    getZoomOffset()),
                    dX * 1 / (Settings.getInstance().getScale() * Settings.getInstance().
                    getZoomOffset()));
        }
        this.biUpToDate = false;

        Iterator iterLayers = layers.values().iterator();
        while (iterLayers.hasNext()) {
            Layer layer = (Layer) iterLayers.next();
            layer.setUpToDate(false);
        }

        this.repaint();
    }

    /**
     * On each axis where the map is at least as big as the display, moves the pan by the gap
     * between the two rectangles' screen corners so that edge of the display stays covered, and
     * translates graphics to match as in centerMap.
     */
    protected void correctMapPosition(Graphics graphics) {

        int xAD = getJavaCoordinates(displayBorder.getLocation()).x;
        int yAD = getJavaCoordinates(displayBorder.getLocation()).y;

        int xAM = getJavaCoordinates(mapBorder.getLocation()).x;
        int yAM = getJavaCoordinates(mapBorder.getLocation()).y;

        Point CD = new Point((int) (displayBorder.getX() + displayBorder.width),
                (int) (displayBorder.getY() + displayBorder.height));
        Point CM = new Point((int) (mapBorder.getX() + mapBorder.width),
                (int) (mapBorder.getY() + mapBorder.height));

        int xCD = getJavaCoordinates(CD).x;
        int yCD = getJavaCoordinates(CD).y;

        int xCM = getJavaCoordinates(CM).x;
        int yCM = getJavaCoordinates(CM).y;

        int dY = 0;
        int dX = 0;

        // The widths decide the screen-y correction and the heights the screen-x correction,
        // because of the quarter-turn rotation.
        if (displayBorder.width <= mapBorder.width) {

            if (yAM < yAD) {

                dY = yAD - yAM;

            } else if (yCM > yCD) {

                dY = yCD - yCM;
            }
        }
        if (Settings.getInstance().getCustomer().equals("espon")) {
            // A 20 pixel margin is kept on this axis
            if (displayBorder.height - 20 <= mapBorder.height) {

                if (xAM > xAD) {

                    dX = xAD - xAM - 20;

                } else if (xCM < xCD) {

                    dX = xCD - xCM;
                }
            }

        } else if (displayBorder.height <= mapBorder.height) {

            if (xAM > xAD) {

                dX = xAD - xAM;

            } else if (xCM < xCD) {

                dX = xCD - xCM;
            }
        }

        // Nothing is logged or moved when both corrections are zero.
        if (dX != 0 || dY != 0) {

            _log.info("---------------------------------------------");
            _log.info("-- Correct Map Position");
            _log.info("-- Settings.getInstance().getPanX = " + Settings.getInstance().getPanX());
            _log.info("-- Settings.getInstance().getPanY = " + Settings.getInstance().getPanY());
            _log.info("-- Settings.getInstance().addPan("+dX+", "+dY+");");

            Settings.getInstance().addPan(dX, dY);
            ((Graphics2D) graphics).translate(
                    -dY * 1 / (Settings.getInstance().getScale() * Settings.getInstance().
                    getZoomOffset()),
                    dX * 1 / (Settings.getInstance().getScale() * Settings.getInstance().
                    getZoomOffset()));
        }
    }

    /**
     * Draws the top-level zoning borders twice: first with the stroke already on g and no
     * antialiasing, then with the border thickness divided by scale times zoom offset, antialiased
     * only above 1.0. Example: thickness 2, scale 1, zoom offset 4 gives a 0.5 stroke. Stroke and
     * antialiasing are reset before returning.
     */
    protected void drawHighestZoningBorders(Graphics2D g, Color borderColor) {

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

        this.drawUnitsBorder(g,
                HCUnitRepository.getInstance().getHighestZoningUnits(),
                borderColor);

        if (Settings.getInstance().getBorderThickness() > 1.0) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }

        g.setStroke(new BasicStroke((float) (Settings.getInstance().getBorderThickness()
                / (Settings.getInstance().getScale() * Settings.getInstance().
                getZoomOffset()))));

        this.drawUnitsBorder(g,
                HCUnitRepository.getInstance().getHighestZoningUnits(),
                borderColor);

        g.setStroke(new BasicStroke((float) Settings.getInstance().getThickness()));
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

    }

    /**
     * Background units with IDs 0 to 6 become boxes, SUR and BRA are left out, and the rest are
     * plain units. Plain units are drawn first, then every study-area unit is filled with map 8's
     * study-area colour, then the boxes are filled and outlined with a stroke of one over scale
     * times zoom offset.
     */
    protected void drawMapBackground(Graphics2D g, Color borderColor, Color backgroundColor) {

        Vector bgUnits = new Vector();
        Vector boxes = new Vector();
        Vector bgBoxes = new Vector();
        Vector isles = new Vector();

        // Sort background units into plain units and boxes
        for (int i = 0; i < HCUnitRepository.getInstance().getBackgroundsUnits().size(); i++) {

            HCUnit unit = ((HCUnit) HCUnitRepository.getInstance().getBackgroundsUnits().
                    elementAt(i));

            if (unit.getID().equals("FR")) {
            } else if (unit.getID().equals("PT")) {
            } else if (unit.getID().equals("ES")) {
            }

            // Units "0" to "6" are drawn as boxes; "SUR" and "BRA" are not drawn
            if (unit.getID().equals("0")
                    || unit.getID().equals("1")
                    || unit.getID().equals("2")
                    || unit.getID().equals("3")
                    || unit.getID().equals("4")
                    || unit.getID().equals("5")
                    || unit.getID().equals("6")) {

                boxes.add(unit);

            } else {
                if (!unit.getID().equals("SUR")
                        && !unit.getID().equals("BRA")) {
                    bgUnits.add(unit);
                }
            }
        }


        // standard background units
        Stroke stroke = g.getStroke();
        this.drawUnits(g, bgUnits, borderColor, backgroundColor);


        // Study area units fill

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

        Vector v = HCUnitRepository.getInstance().getUnits();
        for (int i = 0; i < v.size(); i++) {

            HCUnit hcu = (HCUnit) HCUnitRepository.getInstance().getUnits().elementAt(i);
            g.setColor(Settings.getInstance().getMap(8).
                    getStudyAreaBackgroundColor());
            g.fill(hcu.
                    getArea());


        }

        // Background for the external background units (boxes)

        g.setStroke(new BasicStroke((float) (1.0
                / (Settings.getInstance().getScale() * Settings.getInstance().getZoomOffset()))));

        this.drawUnits(g, boxes,
                Color.BLACK, new Color(229, 234, 248));

        // restore initial stroke
        g.setStroke(stroke);

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        this.drawUnits(g, bgBoxes,
                borderColor, backgroundColor);

        this.drawUnits(g, isles,
                borderColor, backgroundColor);

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

        // Draw borders for the boxes

        g.setStroke(new BasicStroke((float) (1.0
                / (Settings.getInstance().getScale() * Settings.getInstance().getZoomOffset()))));

        // Box outlines are drawn once more after the later fills so they end up on top.
        this.drawUnitsBorder(g, boxes, Color.BLACK);
    }

    /**
     * Outlines medium zoning units with antialiasing off, then turns it back on.
     */
    protected void drawMediumZoningBorders(Graphics2D g, Color borderColor) {

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

        this.drawUnitsBorder(g,
                HCUnitRepository.getInstance().getMediumZoningUnits(),
                borderColor);

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
    }

    /**
     * Fills then outlines, so the border stays visible over the fill. A NullPointerException while
     * drawing is caught and that unit skipped, so drawUnits carries on with the rest.
     */
    protected void drawUnit(Graphics2D g, HCUnit unit, Color borderColor, Color backgroundColor) {
        try {

            Area frontiere = unit.getArea();

            g.setColor(backgroundColor);
            g.fill(frontiere);

            g.setColor(borderColor);
            g.draw(frontiere);

        } catch (NullPointerException nEx) {
        }
    }

    /**
     * Fills the unit area in one colour, with no outline.
     */
    protected void drawUnitBackground(Graphics2D g, HCUnit hcunit, Color color) {

        g.setColor(color);

        g.fill(hcunit.getArea());

    }

    protected void drawUnitBorder(Graphics2D g, HCUnit unit, Color colorBorder) {

        g.setColor(colorBorder);
        g.draw(unit.getArea());
    }

    /**
     * colorBorder comes before colorSurface here, and both are passed to drawUnit in that order as
     * border and background.
     */
    protected void drawUnits(Graphics2D g, Vector listUnits, Color colorBorder, Color colorSurface) {
        Enumeration e = listUnits.elements();

        while (e.hasMoreElements()) {
            this.drawUnit(g, (HCUnit) e.nextElement(), colorBorder, colorSurface);
        }
    }

    protected void drawUnitsBorder(Graphics2D g, Vector listUnits, Color colorBorder) {

        Enumeration e = listUnits.elements();

        while (e.hasMoreElements()) {
            this.drawUnitBorder(g, (HCUnit) e.nextElement(), colorBorder);
        }

    }

    /**
     * Hook with no effect in this class; map_mouseMoved calls it for the unit the pointer has
     * left.
     */
    protected void restoreUnitDisplay(HCUnit unit) {
    }

    /**
     * Adds the drag vector in screen pixels to the shared pan and marks everything stale, leaving
     * the repaint to the caller. Example: press at (100, 100) and release at (130, 90) give
     * addPan(30, -10).
     */
    protected void setPan() {

        Point endPoint = super.getTranslationEndPoint();
        Point startPoint = super.getTranslationStartPoint();

        int dY = endPoint.y - startPoint.y;
        int dX = endPoint.x - startPoint.x;

        Settings.getInstance().addPan(dX, dY);
        _log.info("Settings.getInstance().addPan(dX, dY) avec dX= " + dX + "; dY = " + dY);

        Iterator iterLayers = layers.values().iterator();
        while (iterLayers.hasNext()) {
            Layer layer = (Layer) iterLayers.next();
            layer.setUpToDate(false);

        }

        this.biUpToDate = false;
    }

    /**
     * Lowers the zoom factor by one and the scale by 0.2, within the current minimum zoom factor,
     * keeping the screen center in place.
     */
    public void zoomOut() {

        // Stops at the current minimum zoom factor. The map point under the screen centre is
        // recorded first; the factor then drops by one and the scale by 0.2, and the pan moves by
        // the difference between the screen centre and that point's new screen position. Example:
        // if the point now lands at (420, 310) with centre (400, 300), addPan(-20, -10).
        if (Settings.getInstance().getZoomFactor() > Settings.getInstance().getCurrentMinZoomFactor()) {

            Point scrCenter = new Point((int) Math.round((this.getBounds().getWidth() / 2)), (int) Math.round((this.getBounds().getHeight() / 2)));

            Point pToCenterOn = getOriginalMapCoordinates(scrCenter);

            Settings.getInstance().setZoomFactor(Settings.getInstance().getZoomFactor() - 1.0);
            Settings.getInstance().addToScale(-0.2);

            Point onScrPoint = getJavaCoordinates(pToCenterOn);



            Settings.getInstance().addPan(scrCenter.x - onScrPoint.x, scrCenter.y - onScrPoint.y);

        }

    }

    /**
     * Raises the zoom factor by one and the scale by 0.2, within the current maximum zoom factor,
     * keeping the screen center in place.
     */
    public void zoomIn() {

        // A factor below the current minimum is first raised to it; then one step up with scale
        // +0.2, bringing the centre point back as in zoomOut.
        if (Settings.getInstance().getZoomFactor() < Settings.getInstance().getCurrentMaxZoomFactor()) {

            Settings.getInstance().setZoomFactor(Math.max(Settings.getInstance().getCurrentMinZoomFactor(), Settings.getInstance().getZoomFactor()));


            Point scrCenter = new Point((int) Math.round((this.getBounds().getWidth() / 2)), (int) Math.round((this.getBounds().getHeight() / 2)));

            Point pToCenterOn = getOriginalMapCoordinates(scrCenter);

            Settings.getInstance().setZoomFactor(Settings.getInstance().getZoomFactor() + 1.0);
            Settings.getInstance().addToScale(0.2);

            Point onScrPoint = getJavaCoordinates(pToCenterOn);



            Settings.getInstance().addPan(scrCenter.x - onScrPoint.x, scrCenter.y - onScrPoint.y);

        }

    }

    /**
     * Sets the zoom factor, limited to the current minimum and maximum, keeping the screen center
     * in place, then refreshes the map.
     */
    public void setZoomAndUpdate(double zoomFactor) {

        // NaN is ignored; other values are clamped to the current minimum and maximum zoom
        // factors.
        if (!Double.isNaN(zoomFactor)) {

            if (zoomFactor > Settings.getInstance().getCurrentMaxZoomFactor()) {

                zoomFactor = Settings.getInstance().getCurrentMaxZoomFactor();
            } else if (zoomFactor < Settings.getInstance().getCurrentMinZoomFactor()) {

                zoomFactor = Settings.getInstance().getCurrentMinZoomFactor();
            }

            Point scrCenter = new Point((int) Math.round((this.getBounds().getWidth() / 2)), (int) Math.round((this.getBounds().getHeight() / 2)));

            Point pToCenterOn = getOriginalMapCoordinates(scrCenter);



            // The scale moves 0.2 per whole step, with the step count rounded away from zero.
            // Example: factor 2 to 4.5 is ceil(2.5) = 3 steps and scale +0.6; factor 4 to 1.5 is
            // floor(-2.5) = -3 steps and scale -0.6.
            if (Settings.getInstance().getZoomFactor() < zoomFactor) {

                int delta = (new Double(Math.ceil(zoomFactor - Settings.getInstance().getZoomFactor()))).intValue();
                Settings.getInstance().addToScale(delta * 0.2);
                Settings.getInstance().setZoomFactor(zoomFactor);

            } else if (Settings.getInstance().getZoomFactor() > zoomFactor) {

                int delta = (new Double(Math.floor(zoomFactor - Settings.getInstance().getZoomFactor()))).intValue();

                Settings.getInstance().addToScale((delta) * 0.2);
                Settings.getInstance().setZoomFactor(zoomFactor);

            }

            // As in zoomIn, the map point that was at the screen centre is brought back there
            // before redrawing.
            Point onScrPoint = getJavaCoordinates(pToCenterOn);


            Settings.getInstance().addPan(scrCenter.x - onScrPoint.x, scrCenter.y - onScrPoint.y);


            // Unlike zoomIn and zoomOut, this refreshes the map itself instead of relying on a 201
            // broadcast.
            refreshToPaintRaster();
        }
    }
    
    
    /** Refresh the map :
     *  - to set all layers Dirty,
     *  - and repaint the map
     * 
     */
    public void refreshToPaintRaster(){
		_log.debug("Called refreshToPaintRaster on map " + mapIndex );

    	Iterator iterLayers = layers.values().iterator();
    	while (iterLayers.hasNext()) {
    		Layer layer = (Layer) iterLayers.next();
    		layer.setUpToDate(false);
    		
    	}
    	
    	// Progress is reported only after launchGridComputing has shown a waiting screen on this
    	// map; when the reported value equals the number of maps to compute minus one,
    	// HSGlobalEvent 30009 is dispatched.
    	if (_waiting != null){
    		_waiting.setProgressValue(1);
    		if (_waiting.getProgressValue() == ( HSSettings.getInstance().getNbMapToCompute() - 1) ){
    			Dispatcher.getInstance().dispatchEvent(
                        new HSGlobalEvent(30009));
			}
    	}

    	
    	biUpToDate = false;
    	repaint();
    }
    
    /** Stores the A and B corners (in latitude & longitude) of the displayed
     *  Map window in HSSettings, then overwrites them with fixed bounds.
     */
    protected void updateCornerCoordinates(){
    	

        // A is the bottom-left and B the top-right corner of a window of the scaling size centred
        // on the screen centre. Example: centre (400, 300) with scaling size 600 by 400 gives A
        // (100, 500) and B (700, 100).
        ProjectionsCoord test = new ProjectionsCoord();
        
        int heightToScaleOn = this.getHeightToScaleOn();
        int widthToScaleOn = this.getWidthToScaleOn();
        
    	Point javaA = new Point(this.getMapCenter().x - widthToScaleOn/2, 
    			this.getMapCenter().y + heightToScaleOn/2);
    	Point javaB = new Point(this.getMapCenter().x + widthToScaleOn/2, 
    			this.getMapCenter().y - heightToScaleOn/2);
    	
        Point realA = this.getOriginalMapCoordinates(javaA);
        Point realB = this.getOriginalMapCoordinates(javaB);
       
        double[] latLong;
        // Map coordinates are swapped to (y, x) before computeLatLong, as in save.
        latLong = test.computeLatLong(new Point(realA.y, realA.x) );
        HSSettings.getInstance().setSpatialBounds_latitude_A(new Float(latLong[0] ));
        HSSettings.getInstance().setSpatialBounds_longitude_A(new Float(latLong[1] ));
         
        HSSettings.getInstance().setSpatialBounds_latitude_A(new Float(34.0F ));
        HSSettings.getInstance().setSpatialBounds_longitude_A(new Float(-14.0F));
        
        latLong = test.computeLatLong(new Point(realB.y, realB.x) );
        HSSettings.getInstance().setSpatialBounds_latitude_B(new Float(latLong[0] ));
        HSSettings.getInstance().setSpatialBounds_longitude_B(new Float(latLong[1] ));
        
        
        HSSettings.getInstance().setSpatialBounds_latitude_B(new Float(69.0F));
        HSSettings.getInstance().setSpatialBounds_longitude_B(new Float(39.0F));
        

    }

    /** return on-screen width of the whole map at the current zoom */
    protected int getImageWidth(){
    	
    	// Uses the map height because the quarter-turn rotation lays map y along screen x.
    	// Example: height 500, zoom offset 2, scale 1.2 give 1200 pixels.
    	return (int) Math.round(this.mapBorder.height 
               * Settings.getInstance().getZoomOffset()
               * Settings.getInstance().getScale());
    }

    /**return on-screen width of the selection at the current zoom */
    protected int getImageSelectionWidth(){
    	
    	// Selection width from HSSettings times zoom offset times scale, rounded to whole pixels.
    	return (int) Math.round(HSSettings.getInstance().getSelectionWidth()
                * Settings.getInstance().getZoomOffset()
                * Settings.getInstance().getScale());
    }
    
    /**return on-screen height of the whole map at the current zoom */
    protected int getImageHeight(){
    	
    	// Uses the map width for the screen height, the mirror of getImageWidth.
    	return (int) Math.round(this.mapBorder.width 
               * Settings.getInstance().getZoomOffset()
               * Settings.getInstance().getScale());
    }
    
    /**return on-screen height of the selection at the current zoom */
    protected int getImageSelectionHeight(){
    	
    	return (int) Math.round(HSSettings.getInstance().getSelectionHeight()
                * Settings.getInstance().getZoomOffset()
                * Settings.getInstance().getScale());
    }
    
    /**return  center point of the display window in java screen coordinates*/
    protected Point getMapCenter(){
    
        //get center of the bounds (i.e display) window  in java screen coordinates 
        Point scrCenter = new Point((int) Math.round((this.getBounds().getWidth() / 2)), 
        		(int) Math.round((this.getBounds().getHeight() / 2)));
        
    	return scrCenter;
    	
    	
    }
    
    /** Shows the waiting screen and queues new raster computations */
    protected void launchGridComputing(){

    	
        // The waiting screen is created with the number of maps to compute, the same count
        // refreshToPaintRaster compares progress against.
        _waiting = SplashScreen
	    .getInstance( "/icons/sablier-2.png",
	    		HSResourceBundle.getInstance().getString( "splashscreen.message" ), 
	    		HSSettings.getInstance().getNbMapToCompute()) ;
 	
        // Old results and pending tasks are cleared before new tasks are created.
        _rasterImgMgr.cleanResultsMap();
        _rasterImgMgr.cleanPendingTasks();
        _rasterImgMgr.createPendingTasks();

    }
    
    
    /**
     * Return the width to scale the image during drawing:
     * the selection width on screen, at most the width of this map.
     * 
     * @return the scaling img width
     */
    public int getWidthToScaleOn(){
    	
    	// Example: a selection 1200 pixels wide on an 800-pixel map gives 800; at 500 pixels it
    	// gives 500.
    	return getImageSelectionWidth() < this.getWidth() ? 
    			getImageSelectionWidth() :  this.getWidth();
    	
    }

    /**
     * Return the height to scale the image during drawing:
     * the selection height on screen, at most the height of this map.
     * 
     * @return the scaling img height
     */
    public int getHeightToScaleOn(){
    	
    	// Same rule on the vertical axis, capped at this component's height.
    	return getImageSelectionHeight() < this.getHeight() ? 
    			getImageSelectionHeight() :  this.getHeight() ;
    	
    }
    
    /**
     * Takes effect the next time paintMap rebuilds the raster layer.
     */
    public void set_resX(int _resx) {
    	_resX = _resx;
    }

	/**
	 * Vertical counterpart of set_resX, also read only when the raster layer is rebuilt.
	 */
	public void set_resY(int _resy) {
		_resY = _resy;
		
	}
	
	/**
	 * Returns the manager created in the constructor, the one launchGridComputing queues tasks on.
	 */
	public RasterImageManager get_rasterImgMgr(){
		return _rasterImgMgr;
	}


}
