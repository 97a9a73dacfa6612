/*
 * Immutable longitude and latitude pair; the getters are named, so only construction depends on
 * argument order.
 */
package tr.com.galratec.kocaeli.components.kmlparser.model;

/**
 * One position, in degrees. The constructor takes KML's order: longitude first.
 */
public class Coordinate {
    private final double longitude;
    private final double latitude;

    public Coordinate(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
