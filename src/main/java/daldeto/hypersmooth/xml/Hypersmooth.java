package daldeto.hypersmooth.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * This class (Hypersmooth) is a placeholder for the elements of Hypersmooth project that need to be preserved in
 * a ".xml" file.
 */
public class Hypersmooth {
    /**
     * This is stored as a double, but the full constructor takes a float, so the value widens on
     * the way in: passing 1.1f stores 1.100000023841858. setZoom_factor stores a double value
     * unchanged.
     */
    private double zoom_factor;
    private int pan_x;
    private int pan_y;
    private boolean enable_pan;
    private boolean enable_histogram;
    private boolean display_parameters;
    private boolean display_toolbar;
    private boolean expand_map;
    private boolean minimize_details;


    /**
     * These strings and the nested objects below may be null. Nothing checks them, and string
     * concatenation makes toString print a null one as "null".
     */
    private String indicator_numerator;
    private String indicator_denominator;
    private String elementary_zoning;
    private String study_area;
    private GeoserverSettings geoserver;
    private SpatialParameters spatial_parameters;
    private Area selected_area;
    /**
     * Map here is this package's Map class, not java.util.Map, since only ArrayList and List are
     * imported. The list is raw, so any element type can get in through getMaps or setMaps.
     * toString casts every element to Map and throws ClassCastException on anything else.
     */
    private List maps = new ArrayList<Map>();


    /**
     * Hypersmooth constructor.
     */
    public Hypersmooth(float zoom_factor, int pan_x, int pan_y, boolean enable_pan, boolean enable_histogram, boolean display_parameters, boolean display_toolbar,
                       boolean expand_map, boolean minimize_details, String indicator_numerator, String indicator_denominator, String elementary_zoning,
                       String study_area, GeoserverSettings geoserver, SpatialParameters spatial_parameters, Area selected_area, List maps) {
        this.zoom_factor = zoom_factor;
        this.pan_x = pan_x;
        this.pan_y = pan_y;
        this.enable_pan = enable_pan;
        this.enable_histogram = enable_histogram;
        this.display_parameters = display_parameters;
        this.display_toolbar = display_toolbar;
        this.expand_map = expand_map;
        this.minimize_details = minimize_details;

        this.indicator_numerator = indicator_numerator;
        this.indicator_denominator = indicator_denominator;
        this.elementary_zoning = elementary_zoning;
        this.study_area = study_area;
        this.geoserver = geoserver;
        this.spatial_parameters = spatial_parameters;
        this.selected_area = selected_area;
        // The caller's list is kept by reference, not copied, so later changes to it show up here.
        // Passing null replaces the empty default, and addMap and toString then throw
        // NullPointerException.
        this.maps = maps;
    }
    /**
     * Default Hypersmooth constructor.
     */
    public Hypersmooth() {
    }


    /**
     * Returns display_parameters.
     * @return Returns display_parameters.
     */
    public boolean isDisplay_parameters() {
        return display_parameters;
    }
    /**
     * Sets display_parameters.
     * @param display_parameters. display_parameters.
     */
    public void setDisplay_parameters(boolean display_parameters) {
        this.display_parameters = display_parameters;
    }
    /**
     * Returns display_toolbar.
     * @return Returns display_toolbar.
     */
    public boolean isDisplay_toolbar() {
        return display_toolbar;
    }
    /**
     * Sets display_toolbar.
     * @param display_toolbar. display_toolbar.
     */
    public void setDisplay_toolbar(boolean display_toolbar) {
        this.display_toolbar = display_toolbar;
    }
    /**
     * Returns elementary_zoning.
     * @return Returns elementary_zoning.
     */
    public String getElementary_zoning() {
        return elementary_zoning;
    }
    /**
     * Sets elementary_zoning.
     * @param elementary_zoning. elementary_zoning.
     */
    public void setElementary_zoning(String elementary_zoning) {
        this.elementary_zoning = elementary_zoning;
    }
    /**
     * Returns enable_histogram.
     * @return Returns enable_histogram.
     */
    public boolean isEnable_histogram() {
        return enable_histogram;
    }
    /**
     * Sets enable_histogram.
     * @param enable_histogram. enable_histogram.
     */
    public void setEnable_histogram(boolean enable_histogram) {
        this.enable_histogram = enable_histogram;
    }
    /**
     * Returns enable_pan.
     * @return Returns enable_pan.
     */
    public boolean isEnable_pan() {
        return enable_pan;
    }
    /**
     * Sets enable_pan.
     * @param enable_pan. enable_pan.
     */
    public void setEnable_pan(boolean enable_pan) {
        this.enable_pan = enable_pan;
    }
    /**
     * Returns expand_map.
     * @return Returns expand_map.
     */
    public boolean isExpand_map() {
        return expand_map;
    }
    /**
     * Sets expand_map.
     * @param expand_map. expand_map.
     */
    public void setExpand_map(boolean expand_map) {
        this.expand_map = expand_map;
    }
    /**
     * Returns geoserver.
     * @return Returns geoserver.
     */
    public GeoserverSettings getGeoserver() {
        return geoserver;
    }
    /**
     * Sets geoserver.
     * @param geoserver. geoserver.
     */
    public void setGeoserver(GeoserverSettings geoserver) {
        this.geoserver = geoserver;
    }
    /**
     * Returns indicator_denominator.
     * @return Returns indicator_denominator.
     */
    public String getIndicator_denominator() {
        return indicator_denominator;
    }
    /**
     * Sets indicator_denominator.
     * @param indicator_denominator. indicator_denominator.
     */
    public void setIndicator_denominator(String indicator_denominator) {
        this.indicator_denominator = indicator_denominator;
    }
    /**
     * Returns indicator_numerator.
     * @return Returns indicator_numerator.
     */
    public String getIndicator_numerator() {
        return indicator_numerator;
    }
    /**
     * Sets indicator_numerator.
     * @param indicator_numerator. indicator_numerator.
     */
    public void setIndicator_numerator(String indicator_numerator) {
        this.indicator_numerator = indicator_numerator;
    }
    /**
     * Returns maps.
     * @return Returns maps.
     */
    public List getMaps() {
        // This returns the live list, so callers can change this project's maps through it.
        return maps;
    }
    /**
     * Sets maps.
     * @param maps. maps.
     */
    public void setMaps(List maps) {
        // The same sharing rule as the constructor applies: the given list becomes the stored one,
        // and null leaves no list for addMap.
        this.maps = maps;
    }
    /**
     * Add map.
     * @param map. map.
     */
    public void addMap(Map map) {
        // This appends to whatever list is currently held, so that list must be non-null and
        // accept add. Duplicates are kept, and maps stay in insertion order.
        maps.add(map);
    }
    /**
     * Returns minimize_details.
     * @return Returns minimize_details.
     */
    public boolean isMinimize_details() {
        return minimize_details;
    }
    /**
     * Sets minimize_details.
     * @param minimize_details. minimize_details.
     */
    public void setMinimize_details(boolean minimize_details) {
        this.minimize_details = minimize_details;
    }
    /**
     * Returns pan_x.
     * @return Returns pan_x.
     */
    public int getPan_x() {
        return pan_x;
    }
    /**
     * Sets pan_x.
     * @param pan_x. pan_x.
     */
    public void setPan_x(int pan_x) {
        this.pan_x = pan_x;
    }
    /**
     * Returns pan_y.
     * @return Returns pan_y.
     */
    public int getPan_y() {
        return pan_y;
    }
    /**
     * Sets pan_y.
     * @param pan_y. pan_y.
     */
    public void setPan_y(int pan_y) {
        this.pan_y = pan_y;
    }
    /**
     * Returns selected_area.
     * @return Returns selected_area.
     */
    public Area getSelected_area() {
        return selected_area;
    }
    /**
     * Sets selected_area.
     * @param selected_area. selected_area.
     */
    public void setSelected_area(Area selected_area) {
        this.selected_area = selected_area;
    }
    /**
     * Returns spatial_parameters.
     * @return Returns spatial_parameters.
     */
    public SpatialParameters getSpatial_parameters() {
        return spatial_parameters;
    }
    /**
     * Sets spatial_parameters.
     * @param spatial_parameters. spatial_parameters.
     */
    public void setSpatial_parameters(SpatialParameters spatial_parameters) {
        this.spatial_parameters = spatial_parameters;
    }
    /**
     * Returns study area.
     * @return Returns study area.
     */
    public String getStudy_area() {
        return study_area;
    }
    /**
     * Sets study_area.
     * @param study_area. study_area.
     */
    public void setStudy_area(String study_area) {
        this.study_area = study_area;
    }
    /**
     * Returns zoom_factor.
     * @return Returns zoom_factor.
     */
    public double getZoom_factor() {
        return zoom_factor;
    }
    /**
     * Sets zoom_factor.
     * @param zoom_factor. zoom_factor.
     */
    public void setZoom_factor(double zoom_factor) {
        this.zoom_factor = zoom_factor;
    }

    /**
     * Returns a String representing a Hypersmooth project.
     * @return a String representing a Hypersmooth project.
     */
    @Override
    public String toString() {
        // Each line ends with a newline. Nested objects supply their own leading newline and tab
        // indentation, so their fields appear under the label before them.
        String result = "\n";
        result +=  "Zoning : " + getElementary_zoning() + "\n";
        result +=  "Denominator : " + getIndicator_denominator() + "\n";
        result +=  "Numerator : " + getIndicator_numerator() + "\n";
        result +=  "Study area : " + getStudy_area() + "\n";
        result +=  "Zoom : " + getZoom_factor() + "\n";
        result +=  "Pan_x : " + getPan_x() + "\n";
        result +=  "Pan_y : " + getPan_y() + "\n";

        result +=  "Display parameters? : " + isDisplay_parameters() + "\n";
        result +=  "Display toolbar? : " + isDisplay_toolbar() + "\n";
        result +=  "Ebable histo? : " + isEnable_histogram() + "\n";
        result +=  "Enable pan? : " + isEnable_pan() + "\n";
        result +=  "Expmand map? : " + isExpand_map() + "\n";
        result +=  "Minimize details? : " + isMinimize_details() + "\n";

        result +=  "GeoServer settings : " + getGeoserver() + "\n";
        result +=  "Maps : ";
        // With an empty list only "Maps : " is printed, followed by the newline below.
        for (int i = 0; i < getMaps().size(); i++) {
            // The cast is needed because the list is raw.
            Map map = ((Map) getMaps().get(i));
            result += map;
        }

        result += "\n";
        result +=  "Selection : " + getSelected_area() + "\n";
        result +=  "Spatial parameters : " + getSpatial_parameters() + "\n";
        return result;
    }
}
