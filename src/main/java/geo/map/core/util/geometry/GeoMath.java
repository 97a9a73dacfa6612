/*
 * Static helper that computes great-circle distance with the haversine formula on a spherical
 * earth.
 */
package geo.map.core.util.geometry;

public final class GeoMath {

    private static final double EARTH_RADIUS = 6371009;

    private GeoMath() {
    }

    /**
     * Great-circle distance in metres between two points given in degrees, longitude first.
     */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Clamping sqrt(a) to 1 keeps asin defined when rounding pushes it just past 1 for nearly
        // opposite points.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
