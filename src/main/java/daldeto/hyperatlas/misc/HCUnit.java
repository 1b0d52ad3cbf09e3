package daldeto.hyperatlas.misc;

import java.awt.geom.Area;

/**
 * A unit as the maps draw it: its id, name, shape and its numerator and denominator values.
 */
public class HCUnit {
    private String id;
    private String name;
    private Area area;
    private float numerator;
    private float denominator;

    public HCUnit(String id, Area area, float numerator, float denominator) {
        this.id = id;
        this.area = area;
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public String getID() { return id; }
    public String getName() { return name == null ? id : name; }
    public void setName(String name) { this.name = name; }
    public Area getArea() { return area; }
    public float getNumerator() { return numerator; }
    public float getDenominator() { return denominator; }

    /** numerator / denominator; NaN when the denominator is 0 or unknown. */
    public float getRatio() {
        return denominator == 0 ? Float.NaN : numerator / denominator;
    }

    /** Two units are the same unit when their ids are. */
    public boolean equals(Object o) {
        return o instanceof HCUnit && id != null && id.equals(((HCUnit) o).id);
    }

    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
