// Stand-in for LocationManager 2.x's ready-made configurations.
package com.yayandroid.locationmanager.configuration;

public class Configurations {
    /** Asks the user nothing: without a permission or an enabled provider, the request fails. */
    public static LocationConfiguration silentConfiguration(boolean keepTracking) {
        return new LocationConfiguration(keepTracking);
    }
}
