package daldeto.hyperatlas.misc;

/**
 * The scale of a map: a distance on the map and the real distance it stands for, in a unit
 * ("km", "m"...).
 */
public class Scale {

    private final double mapDistance;
    private final double realDistance;
    private final String unit;

    public Scale(double mapDistance, double realDistance, String unit) {
        this.mapDistance = mapDistance;
        this.realDistance = realDistance;
        this.unit = unit;
    }

    /** The real distance of a map distance: 100 on a map where 50 stands for 10 km gives 20. */
    public double computeRealDistance(double distance) {
        return distance * realDistance / mapDistance;
    }

    public String getUnit() {
        return unit;
    }
}
