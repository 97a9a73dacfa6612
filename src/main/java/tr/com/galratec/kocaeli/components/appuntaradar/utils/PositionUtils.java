/*
 * Static builders that create platform Location objects from plain coordinates under a fixed
 * provider label.
 */
package tr.com.galratec.kocaeli.components.appuntaradar.utils;

import android.location.Location;

public final class PositionUtils
{
    private PositionUtils()
    {
    }

    /**
     * A position without altitude.
     */
    public static Location createPosition(double latitude, double longitude)
    {
        Location location = new Location("radar");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public static Location createPosition(double latitude, double longitude, double altitude)
    {
        // Builds on the two-argument version, then sets altitude, which also marks the location as
        // having one.
        Location location = createPosition(latitude, longitude);
        location.setAltitude(altitude);
        return location;
    }
}
