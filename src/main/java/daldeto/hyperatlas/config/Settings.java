/*
 * Holds one shared instance per run, created by the first getInstance call, together with static
 * slots for the loaded input and its name. DaldeTo.loadData fills these slots and the analysis
 * codes only after a data source proves usable, then calls resetView. Zoom is a clamped step
 * count, and setZoom derives the scale from it. Pan offsets add up until the next reset. The
 * display switches are flipped here, and the main window reads them again when it handles events
 * 12, 302 and 303.
 */
package daldeto.hyperatlas.config;

import daldeto.hyperatlas.io.InputQueries;
import daldeto.hyperatlas.misc.HCUnit;

import java.awt.Color;
import java.util.Locale;

/**
 * Shared settings of the running program: the loaded input and the analysis it shows, the map
 * view (zoom, scale, pan), the display switches and the per-map settings (index 0 to 14).
 */
public class Settings {

    /**
     * Created on the first getInstance call; there is no locking, so that first call decides the
     * instance.
     */
    private static Settings _instance = null;
    /**
     * Static and kept apart from the instance; a failed load never reaches the setters, so the
     * previous input and file name remain.
     */
    private static InputQueries _input = null;
    private static String _dataFileName = null;

    /**
     * Map slots run from index 0 to 14; DaldeTo shows 0 to 7 for HyperAtlas and 8, 9, 10, 12 and
     * 13 for HyperSmooth.
     */
    public static final int MAP_COUNT = 15;

    private Map[] maps = new Map[MAP_COUNT];

    private String customer = "standard";
    private String projectID = null;
    private String studyAreaCode = null;
    private String numeratorCode = null;
    private String denominatorCode = null;
    private String elementaryZoningCode = null;
    private int elementaryZoningIndex = 0;
    private String mediumDeviationCode = null;
    private int mediumDeviationIndex = 0;
    private Locale locale = Locale.UK;
    /**
     * Default folder of the report chooser until a report is written elsewhere.
     */
    private String reportPath = System.getProperty("user.home");

    /**
     * A step count, not a scale: setZoom turns step 5 into scale 2.0, and the maximum step of 20
     * into scale 5.0.
     */
    private double zoomFactor = 0;
    private double scale = 1.0;
    private double zoomOffset = 1.0;
    private int currentMinZoomFactor = 0;
    private int currentMaxZoomFactor = 20;
    private double panX = 0;
    private double panY = 0;
    private int currentMapIndex = 0;
    private int serialElementIndex = 0;

    private HCUnit currentHCUnit = null;
    private HCUnit previousHCUnit = null;

    private Color borderColor = Color.DARK_GRAY;
    private Color elementaryBorderColor = Color.LIGHT_GRAY;
    private Color mediumDevColor = Color.GRAY;
    private double thickness = 1.0;
    private double borderThickness = 1.0;
    private boolean drawCountryBorder = true;
    private boolean drawMediumBorder = true;
    private boolean drawElementaryUnitsBorder = true;

    private boolean toolbarDisplayed = true;
    private boolean parameterPanelDisplayed = true;
    private boolean mapPanelExpanded = false;
    private boolean detailPanelMinimized = false;
    private boolean panEnabled = false;
    private boolean histogramEnabled = false;
    private boolean hypersmoothMode = false;
    private boolean dataMenu = false;
    private boolean securityRestricted = false;
    private boolean inAppletMode = false;
    private boolean bubbleCancelled = false;
    private boolean taskCanceled = false;

    /**
     * Fills every slot, so getMap never returns null unless setMap puts a null in.
     */
    private Settings() {
        for (int i = 0; i < MAP_COUNT; i++) {
            maps[i] = new Map(i);
        }
    }

    public static Settings getInstance() {
        if (_instance == null) {
            _instance = new Settings();
        }
        return _instance;
    }

    public static InputQueries getInput() {
        return _input;
    }

    public static void setInput(InputQueries input) {
        _input = input;
    }

    public static String getDataFileName() {
        return _dataFileName;
    }

    public static void setDataFileName(String name) {
        _dataFileName = name;
    }

    public Map getMap(int index) {
        // Only the array bounds check the index; 15 or -1 throw ArrayIndexOutOfBoundsException.
        return maps[index];
    }

    public void setMap(int index, Map map) {
        maps[index] = map;
    }

    public String getCustomer() { return customer; }
    public String getProjectID() { return projectID; }
    public void setProjectID(String projectID) { this.projectID = projectID; }
    public String getStudyAreaCode() { return studyAreaCode; }
    public void setStudyAreaCode(String code) { this.studyAreaCode = code; }
    public String getNumeratorCode() { return numeratorCode; }
    public void setNumeratorCode(String code) { this.numeratorCode = code; }
    public String getDenominatorCode() { return denominatorCode; }
    public void setDenominatorCode(String code) { this.denominatorCode = code; }
    public String getElementaryZoningCode() { return elementaryZoningCode; }
    public int getElementaryZoningIndex() { return elementaryZoningIndex; }

    /** Sets the elementary zoning by its rank in the sorted zonings, its code and its name. */
    public void setElementaryZoning(int index, String code, String name) {
        // Only the rank and code are kept; DaldeTo passes the code as the name as well.
        this.elementaryZoningIndex = index;
        this.elementaryZoningCode = code;
    }

    public String getMediumDeviationCode() { return mediumDeviationCode; }
    public int getMediumDeviationIndex() { return mediumDeviationIndex; }

    public void setMediumDeviation(int index, String code) {
        // DaldeTo passes the rank just above the elementary zoning, e.g. 3 zonings give elementary
        // 2 and medium 1, while a single zoning gives 0 for both.
        this.mediumDeviationIndex = index;
        this.mediumDeviationCode = code;
    }

    public Locale getLocale() { return locale; }
    public void setLocale(Locale locale) { this.locale = locale; }
    public String getReportPath() { return reportPath; }
    public void setReportPath(String path) { this.reportPath = path; }

    public double getZoomFactor() { return zoomFactor; }
    public void setZoomFactor(double z) { this.zoomFactor = z; }

    /** Goes to an absolute zoom step, within the current bounds; the scale follows, 0.2 a step. */
    public void setZoom(double z) {
        // Clamped to the current bounds: with bounds 0 to 20, a request of 25 gives step 20 and
        // scale 5.0, and -3 gives step 0 and scale 1.0.
        zoomFactor = Math.max(currentMinZoomFactor, Math.min(currentMaxZoomFactor, z));
        scale = 1.0 + 0.2 * zoomFactor;
    }

    public double getScale() { return scale; }
    /**
     * Changes only the scale; zoomFactor is left as it is, so the two can disagree until the next
     * setZoom or resetView.
     */
    public void addToScale(double d) { scale += d; }
    public double getZoomOffset() { return zoomOffset; }
    public void setZoomOffset(double offset) { this.zoomOffset = offset; }
    public int getCurrentMinZoomFactor() { return currentMinZoomFactor; }
    public int getCurrentMaxZoomFactor() { return currentMaxZoomFactor; }
    public double getPanX() { return panX; }
    public double getPanY() { return panY; }

    public void addPan(int dx, int dy) {
        // Offsets add up across calls; only resetView brings them back to 0.
        panX += dx;
        panY += dy;
    }

    /** Back to the whole map: no zoom step, scale 1 and no pan. */
    public void resetView() {
        // Leaves zoomOffset and the zoom bounds as they are; DaldeTo.loadData calls this after
        // each new dataset.
        zoomFactor = 0;
        scale = 1.0;
        panX = 0;
        panY = 0;
    }

    public int getCurrentMapIndex() { return currentMapIndex; }
    public void setCurrentMapIndex(int index) { this.currentMapIndex = index; }

    /** A fresh id for each new serial element. */
    public int getSerialElementIndex() { return serialElementIndex++; }

    public HCUnit getCurrentHCUnit() { return currentHCUnit; }
    public void setCurrentHCUnit(HCUnit u) { this.currentHCUnit = u; }
    public void setPreviousHCUnit(HCUnit u) { this.previousHCUnit = u; }

    public Color getBorderColor() { return borderColor; }
    public void setBorderColor(Color c) { this.borderColor = c; }
    public Color getElementaryBorderColor() { return elementaryBorderColor; }
    public void setElementaryBorderColor(Color c) { this.elementaryBorderColor = c; }
    public Color getMediumDevColor() { return mediumDevColor; }
    public void setMediumDevColor(Color c) { this.mediumDevColor = c; }
    public double getThickness() { return thickness; }
    public void setThickness(double t) { this.thickness = t; }
    public double getBorderThickness() { return borderThickness; }
    public boolean isDrawCountryBorder() { return drawCountryBorder; }
    public void setDrawCountryBorder(boolean b) { this.drawCountryBorder = b; }
    public boolean isDrawMediumBorder() { return drawMediumBorder; }
    public void setDrawMediumBorder(boolean b) { this.drawMediumBorder = b; }
    public boolean isDrawElementaryUnitsBorder() { return drawElementaryUnitsBorder; }
    public void setDrawElementaryUnitsBorder(boolean b) { this.drawElementaryUnitsBorder = b; }

    public boolean isToolbarDisplayed() { return toolbarDisplayed; }
    /**
     * These flips change no component by themselves; the main window shows or hides the toolbar
     * and parameter panel when it next handles 12, 302 or 303.
     */
    public void switchToolbar() { toolbarDisplayed = !toolbarDisplayed; }
    public boolean isParameterPanelDisplayed() { return parameterPanelDisplayed; }
    public void switchParameterPanel() { parameterPanelDisplayed = !parameterPanelDisplayed; }
    public boolean isMapPanelExpanded() { return mapPanelExpanded; }
    public void setMapPanelExpanded(boolean b) { this.mapPanelExpanded = b; }
    public boolean isDetailPanelMinimized() { return detailPanelMinimized; }
    public void setDetailPanelMinimized(boolean b) { this.detailPanelMinimized = b; }
    public void switchInformation() { detailPanelMinimized = !detailPanelMinimized; }
    public boolean isPanEnabled() { return panEnabled; }
    public void switchPan() { panEnabled = !panEnabled; }
    public boolean isHistogramEnabled() { return histogramEnabled; }
    public void switchHistogram() { histogramEnabled = !histogramEnabled; }

    /**
     * Full-map mode is on when both panels are hidden and the map panel is expanded: switching
     * it on hides both panels and expands the map, switching it off shows them again.
     */
    public void switchFullMapMode() {
        // From the defaults (both panels shown, map not expanded) on is true, so both panels hide
        // and the map expands; a second call finds that exact state, sets on false and restores
        // them. A partly hidden state, e.g. only the toolbar hidden, counts as off and switches to
        // full-map mode.
        boolean on = !(!parameterPanelDisplayed && !toolbarDisplayed && mapPanelExpanded);
        parameterPanelDisplayed = !on;
        toolbarDisplayed = !on;
        mapPanelExpanded = on;
    }

    public boolean isHypersmoothMode() { return hypersmoothMode; }
    public void setHypersmoothMode(boolean b) { this.hypersmoothMode = b; }

    /** Selecting an area is possible in HyperSmooth mode while pan is off. */
    public boolean isSelectEnabled() { return hypersmoothMode && !panEnabled; }

    public boolean showDataMenu() { return dataMenu; }
    /**
     * Set by Starter.loadProperty from the "Data menu" property, false when it is absent.
     */
    public void setShowDataMenu(boolean b) { this.dataMenu = b; }
    public boolean isSecurityRestricted() { return securityRestricted; }
    public boolean isInAppletMode() { return inAppletMode; }
    public boolean isBubbleCancelled() { return bubbleCancelled; }
    public boolean isTaskCanceled() { return taskCanceled; }
}
