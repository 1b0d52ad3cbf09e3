package daldeto.hypersmooth.misc;

import daldeto.hyperatlas.config.Settings;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Conversions between latitude/longitude and the map's cartesian coordinates, and from these to
 * the screen. The map coordinates are a Lambert azimuthal equal-area projection centred on
 * 49.5N 14.75E, in metres, with no false origin (the fixed disc centres of DiscMap are such
 * points). The map's x is the northing and its y the easting: the screen shows them after a
 * quarter turn (see getJavaCoordinates), so callers swap x and y before computeLatLong.
 */
public class ProjectionsCoord {
    private static final double R = 6371000.0;
    private static final double LAT0 = Math.toRadians(49.5);
    private static final double LON0 = Math.toRadians(14.75);

    /**
     * The map coordinates {northing, easting} of a latitude and a longitude in degrees.
     */
    public double[] computeCartCoord(double latitude, double longitude) {
        double phi = Math.toRadians(latitude);
        double dLambda = Math.toRadians(longitude) - LON0;
        double k = Math.sqrt(2 / (1 + Math.sin(LAT0) * Math.sin(phi)
            + Math.cos(LAT0) * Math.cos(phi) * Math.cos(dLambda)));
        double x = R * k * Math.cos(phi) * Math.sin(dLambda);
        double y = R * k * (Math.cos(LAT0) * Math.sin(phi)
            - Math.sin(LAT0) * Math.cos(phi) * Math.cos(dLambda));
        return new double[] { y, x };
    }

    /**
     * The {latitude, longitude} in degrees of a point given as (easting, northing), that is a
     * map point with its x and y swapped.
     */
    public double[] computeLatLong(Point p) {
        double x = p.x;
        double y = p.y;
        double rho = Math.sqrt(x * x + y * y);
        if (rho == 0) {
            return new double[] { Math.toDegrees(LAT0), Math.toDegrees(LON0) };
        }
        double c = 2 * Math.asin(Math.min(1, rho / (2 * R)));
        double phi = Math.asin(Math.cos(c) * Math.sin(LAT0) + y * Math.sin(c) * Math.cos(LAT0) / rho);
        double lambda = LON0 + Math.atan2(x * Math.sin(c),
            rho * Math.cos(LAT0) * Math.cos(c) - y * Math.sin(LAT0) * Math.sin(c));
        return new double[] { Math.toDegrees(phi), Math.toDegrees(lambda) };
    }

    /**
     * The screen point of a map point, through the view of Settings: scale, zoom offset, a quarter
     * turn (map x up the screen, map y to the right) and the pan.
     */
    public Point getJavaCoordinates(Point p) {
        Settings s = Settings.getInstance();
        AffineTransform t = AffineTransform.getTranslateInstance(s.getPanX(), s.getPanY());
        t.rotate(-Math.PI / 2);
        t.scale(s.getZoomOffset() * s.getScale(), s.getZoomOffset() * s.getScale());
        Point2D r = t.transform(p, null);
        return new Point((int) Math.round(r.getX()), (int) Math.round(r.getY()));
    }
}
