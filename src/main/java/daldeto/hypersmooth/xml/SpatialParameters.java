package daldeto.hypersmooth.xml;

/**
 * This class (SpatialParameters) is a placeholder for spatial parameters used in Hypersmooth project.
 * It includes: function index, resolution, and span.
 */
public class SpatialParameters {
    /**
     * The default constructor leaves all three values at 0. Nothing checks their ranges, so a zero
     * or negative resolution or span is stored as given.
     */
    private int function_idx;
    private int resolution;
    private int span;




    /**
     * SpatialParameters constructor.
     */
    public SpatialParameters(int function_idx, int resolution, int span) {
        this.function_idx = function_idx;
        this.resolution = resolution;
        this.span = span;
    }
    /**
     * Default SpatialParameters.
     */
    public SpatialParameters() {
    }

    /**
     * Returns function index.
     * @return Returns function index.
     */
    public int getFunction_idx() {
        return function_idx;
    }
    /**
     * Sets function index.
     * @param function_idx. function index.
     */
    public void setFunction_idx(int function_idx) {
        this.function_idx = function_idx;
    }

    /**
     * Returns resolution.
     * @return Returns resolution.
     */
    public int getResolution() {
        return resolution;
    }
    /**
     * Sets resolution.
     * @param resolution. resolution.
     */
    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
    /**
     * Returns span.
     * @return Returns span.
     */
    public int getSpan() {
        return span;
    }
    /**
     * Sets span.
     * @param span. span.
     */
    public void setSpan(int span) {
        this.span = span;
    }

    /**
     * Returns a String representing spatial parameters.
     * @return Returns a String representing spatial parameters.
     */
    @Override
    public String toString() {
        // The leading newline and tab-indented lines let this block nest under the "Spatial
        // parameters : " label that Hypersmooth prints.
        String result = "\n";
        result +=  "\t" + "Function index : " + getFunction_idx() + "\n";
        result +=  "\t" + "Resolution : " + getResolution() + "\n";
        result +=  "\t" + "Span : " + getSpan() + "\n";
        return result;
    }
}
