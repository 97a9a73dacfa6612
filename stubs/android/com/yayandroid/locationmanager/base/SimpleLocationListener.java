// Stand-in for LocationManager 2.x's listener with default callbacks: the two a caller must give.
package com.yayandroid.locationmanager.base;

import android.location.Location;

public abstract class SimpleLocationListener {
    public abstract void onLocationChanged(Location location);

    /** type is one of LocationManager's FAIL_ codes. */
    public abstract void onLocationFailed(int type);
}
