// Stand-in for the AR renderer's location feed: while resumed it takes the platform
// LocationManager's updates and hands each to the registered worlds.
package com.beyondar.android.util.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import map.overlay.OverlayManager;

public final class BeyondarLocationManager {

    // Weak, so a world whose screen is gone is dropped.
    private static final Set<OverlayManager> worlds = Collections.newSetFromMap(new WeakHashMap<OverlayManager, Boolean>());
    private static LocationManager manager;
    private static boolean resumed;

    private static final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (OverlayManager world : new ArrayList<OverlayManager>(worlds)) {
                world.setLocation(location);
            }
        }
    };

    private BeyondarLocationManager() {
    }

    /** Pauses the feed. */
    public static void disable() {
        resumed = false;
        stopUpdates();
    }

    /** Resumes the feed. */
    public static void enable() {
        resumed = true;
        startUpdates();
    }

    /** Registers a world. */
    public static void addWorldLocationUpdate(OverlayManager world) {
        worlds.add(world);
    }

    /** The platform location manager the feed listens to. */
    public static void setLocationManager(LocationManager locationManager) {
        stopUpdates();
        manager = locationManager;
        if (resumed) {
            startUpdates();
        }
    }

    private static void startUpdates() {
        if (manager == null) {
            return;
        }
        stopUpdates();
        try {
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without the location permission the worlds keep the position they were given.
        }
    }

    private static void stopUpdates() {
        if (manager != null) {
            manager.removeUpdates(listener);
        }
    }
}
