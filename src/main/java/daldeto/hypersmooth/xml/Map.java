package daldeto.hypersmooth.xml;

/**
 * This class (Map) is a placeholder for a map of Hypersmooth project.
 */
public class Map {
    /**
     * The two-argument constructor and the default constructor leave class_number at 0 and both
     * flags false. The default constructor also leaves index and color at 0. No value is
     * range-checked.
     */
    private int map_index;
    private int color;
    private int class_number;
    private boolean is_arithmetic;
    private boolean paletts_reversed;

    /**
     * Map constructor.
     */
    public Map(int map_index, int color) {
        this.map_index = map_index;
        this.color = color;
    }

    /**
     * Map constructor.
     */
    public Map(int map_index, int color, int class_number, boolean is_arithmetic, boolean paletts_reversed) {
        this.map_index = map_index;
        this.color = color;
        this.class_number = class_number;
        this.is_arithmetic = is_arithmetic;
        this.paletts_reversed = paletts_reversed;
    }

    /**
     * Map default constructor.
     */
    public Map() {
    }


    /**
     * Returns class number.
     * @return Returns class number.
     */
    public int getClass_number() {
        return class_number;
    }
    /**
     * Sets class number.
     * @param class_number. class number.
     */
    public void setClass_number(int class_number) {
        this.class_number = class_number;
    }
    /**
     * Returns color.
     * @return Returns color.
     */
    public int getColor() {
        return color;
    }
    /**
     * Sets color.
     * @param color. color.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Returns is_arithmetic attribute.
     * @return Returns is_arithmetic attribute.
     */
    public boolean isIs_arithmetic() {
        return is_arithmetic;
    }
    /**
     * Set is_arithmetic attribute.
     * @param is_arithmetic. is_arithmetic.
     */
    public void setIs_arithmetic(boolean is_arithmetic) {
        this.is_arithmetic = is_arithmetic;
    }
    /**
     * Returns map index.
     * @return Returns map index.
     */
    public int getMap_index() {
        return map_index;
    }
    /**
     * Sets map index.
     * @param map_index. map index.
     */
    public void setMap_index(int map_index) {
        this.map_index = map_index;
    }
    /**
     * Returns paletts reverse.
     * @return Returns paletts reverse.
     */
    public boolean isPaletts_reversed() {
        return paletts_reversed;
    }
    /**
     * Sets paletts reverse.
     * @param paletts_reversed. paletts reverse.
     */
    public void setPaletts_reversed(boolean paletts_reversed) {
        this.paletts_reversed = paletts_reversed;
    }

    /**
     * Returns a String representing a map.
     * @return a String representing a map.
     */
    @Override
    public String toString() {
        // The leading newline and tab-indented lines make each map print as an indented block
        // after "Maps : " in Hypersmooth.toString. paletts_reversed is not part of this text, so
        // two maps that differ only there print the same.
        String result = "\n";
        result +=  "\t" + "Index : " + getMap_index() + "\n";
        result +=  "\t" + "Color : " + getColor() + "\n";
        result +=  "\t" + "arithmetic? : " + isIs_arithmetic() + "\n";
        result +=  "\t" + "Class number : " + getClass_number() + "\n";
        return result;
    }
}
