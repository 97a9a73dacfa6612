// Stand-in for LocationManager 2.x's configuration: whether updates go on after the first fix.
package com.yayandroid.locationmanager.configuration;

public class LocationConfiguration {
    private final boolean keepTracking;

    LocationConfiguration(boolean keepTracking) {
        this.keepTracking = keepTracking;
    }

    public boolean keepTracking() {
        return keepTracking;
    }
}
