/*
 * Adds a geographic position (latitude, longitude, altitude) to an overlay. setPosition stores the
 * position and notifies only listeners that are PointOverlayListener instances. setLatLon and
 * setLocation keep the current altitude. OverlayManager.collectVisible reads the latitude and
 * longitude to skip points farther than its maxDistance.
 */
package map.overlay;

import android.location.Location;

import geo.map.core.listener.OverlayListener;
import geo.map.core.listener.PointOverlayListener;
import geo.map.core.util.geometry.GeoMath;

/**
 * A class to represent a point-based geographical overlay.
 *
 */
public class PointOverlay extends Overlay {

    private double longitude;
    private double latitude;
    private double altitude;


    public PointOverlay(long key) {
        super(key);
        // The parent constructor has already made the overlay visible, so this call returns early
        // and notifies no one.
        setVisible(true);

    }

    /**
     * Has no unchanged-value check, so every call notifies listeners, even with the same position.
     */
    public void setPosition(double lat, double lon, double alt) {
        latitude = lat;
        longitude = lon;
        altitude = alt;


        synchronized (lock) {
            for (OverlayListener l : listeners) {
                // Listeners of any other type are skipped.
                if (l instanceof PointOverlayListener) {
                    ((PointOverlayListener) l).onPositionChanged(lat, lon, alt);
                }
            }
        }
    }


    public void setLatLon(double lat, double lon) {
        setPosition(lat, lon, altitude);
    }


    public double getAltitude() {
        return altitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }


    /**
     * Runs the no-argument Overlay constructor, so the key stays null until getKey derives it.
     */
    public PointOverlay() {
        setVisible(true);
    }

    /**
     * Only the latitude and longitude are taken from the Location; the stored altitude stays as it
     * is.
     */
    public void setLocation(Location l) {
        if (l == null) {
            return;
        }
        setLatLon(l.getLatitude(), l.getLongitude());
    }


    public double distanceTo(double lon, double lat) {

        // Passes longitude before latitude, the same argument order OverlayManager uses with
        // GeoMath.distance.
        return GeoMath.distance(
                getLongitude(),
                getLatitude(),
                lon, lat);
    }
}
