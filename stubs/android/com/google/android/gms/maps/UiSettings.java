// Stand-in for Google Maps' UI settings: the plain map has no gestures, compass or location button to switch.
package com.google.android.gms.maps;

public class UiSettings {
    /**
     * Every setter here ignores its argument; Google Maps' setters switch the control.
     */
    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
