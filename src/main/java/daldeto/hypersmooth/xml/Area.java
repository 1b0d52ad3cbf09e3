package daldeto.hypersmooth.xml;

/**
 * This class (Area) is a placeholder for the area zoomed element of Hypersmooth project.
 */
public class Area {
    /**
     * The default constructor leaves both sizes at 0 and all four coordinates at 0.0. No
     * constructor or setter checks range or sign, so negative sizes are stored as given.
     */
    private int original_width;
    private int original_height;
    /**
     * A and B are two separate points. Nothing here orders them, so A may lie on either side of B
     * in latitude and longitude, and the two may even coincide.
     */
    private float latitude_A;
    private float longitude_A;
    private float latitude_B;
    private float longitude_B;

    /**
     * Area constructor.
     */
    public Area(int original_width, int original_height, float latitude_A, float longitude_A,
                float latitude_B, float longitude_B)
    {
        this.original_width = original_width;
        this.original_height = original_height;

        this.latitude_A = latitude_A;
        this.longitude_A = longitude_A;
        this.latitude_B = latitude_B;
        this.longitude_B = longitude_B;
    }
    /**
     * Default Area constructor.
     */
    public Area() {
    }

    /**
     * Returns A latitude.
     * @return Returns A latitude.
     */
    public float getLatitude_A() {
        return latitude_A;
    }
    /**
     * Sets A latitude.
     * @param latitude_A. A latitude.
     */
    public void setLatitude_A(float latitude_A) {
        this.latitude_A = latitude_A;
    }

    /**
     * Returns B latitude.
     * @return Returns B latitude.
     */
    public float getLatitude_B() {
        return latitude_B;
    }
    /**
     * Sets B latitude.
     * @param latitude_B. B latitude.
     */
    public void setLatitude_B(float latitude_B) {
        this.latitude_B = latitude_B;
    }
    /**
     * Returns A longitude.
     * @return Returns A longitude.
     */
    public float getLongitude_A() {
        return longitude_A;
    }
    /**
     * Sets A longitude.
     * @param longitude_A. A longitude.
     */
    public void setLongitude_A(float longitude_A) {
        this.longitude_A = longitude_A;
    }
    /**
     * Returns B longitude.
     * @return Returns B longitude.
     */
    public float getLongitude_B() {
        return longitude_B;
    }
    /**
     * Sets B longitude.
     * @param longitude_B. B longitude.
     */
    public void setLongitude_B(float longitude_B) {
        this.longitude_B = longitude_B;
    }

    /**
     * Returns height.
     * @return Returns height.
     */
    public int getOriginal_height() {
        return original_height;
    }
    /**
     * Sets height.
     * @param original_height. height.
     */
    public void setOriginal_height(int original_height) {
        this.original_height = original_height;
    }
    /**
     * Returns original_width.
     * @return Returns original_width.
     */
    public int getOriginal_width() {
        return original_width;
    }
    /**
     * Sets original_width.
     * @param original_width. original_width.
     */
    public void setOriginal_width(int original_width) {
        this.original_width = original_width;
    }

    /**
     * Returns a String representing an area.
     * @return a String representing an area.
     */
    @Override
    public String toString() {
        // The leading newline and tab-indented lines let this text nest under the "Selection : "
        // label that Hypersmooth prints. Height is printed before width, the reverse of the
        // constructor's order.
        String result = "\n";
        result +=  "\t" + "Latitude_A : " + getLatitude_A() + "\n";
        result +=  "\t" + "Longitude_A : " + getLongitude_A() + "\n";
        result +=  "\t" + "Latitude_B : " + getLatitude_B() + "\n";
        result +=  "\t" + "Longitude_B : " + getLongitude_B() + "\n";
        result +=  "\t" + "Height : " + getOriginal_height() + "\n";
        result +=  "\t" + "Width : " + getOriginal_width() + "\n";
        return result;
    }
}
