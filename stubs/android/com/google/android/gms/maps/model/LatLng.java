// Stand-in for Google Maps' position: the latitude is clamped to [-90, 90] and the longitude wrapped into [-180, 180).
package com.google.android.gms.maps.model;

/**
 * Has no equals or hashCode, unlike Google Maps: positions compare by identity.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        this.longitude = -180 <= longitude && longitude < 180 ? longitude : ((longitude - 180) % 360 + 360) % 360 - 180;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
