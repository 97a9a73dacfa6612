// Stand-in for LocationManager 2.x (only the 1.x API is served), over the platform's android.location.LocationManager.
// get() takes the last known fix of an enabled provider (GPS, then network) when there is one, and otherwise listens
// to the enabled providers until the first fix, or fails after a timeout.
package com.yayandroid.locationmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.yayandroid.locationmanager.base.SimpleLocationListener;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {
    public static final int FAIL_TIMEOUT = 1;
    public static final int FAIL_PERMISSION_DENIED = 2;
    public static final int FAIL_NO_PROVIDER = 3;
    public static final long TIMEOUT_MILLIS = 20000;
    private static final String[] providers = {android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final LocationConfiguration configuration;
    private final SimpleLocationListener listener;
    private final android.location.LocationManager platform;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationListener platformListener = this::onFix;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            cancel();
            listener.onLocationFailed(FAIL_TIMEOUT);
        }
    };

    private LocationManager(Builder builder) {
        context = builder.context;
        configuration = builder.configuration;
        listener = builder.listener;
        platform = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void get() {
        cancel();
        // Without either location permission this stub fails at once; the library, given a
        // configuration that asks for permissions, requests them from the user through the
        // activity, which this stub ignores.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onLocationFailed(FAIL_PERMISSION_DENIED);
            return;
        }
        List<String> enabled = new ArrayList<>();
        for (String provider : providers)
            if (platform.isProviderEnabled(provider))
                enabled.add(provider);
        if (enabled.isEmpty()) {
            listener.onLocationFailed(FAIL_NO_PROVIDER);
            return;
        }
        Location last = null;
        for (int i = 0; i < enabled.size() && last == null; i++)
            last = platform.getLastKnownLocation(enabled.get(i));
        if (last != null) {
            listener.onLocationChanged(last);
            if (!configuration.keepTracking())
                return;
        }
        // Only the platform's GPS and network providers are used here; the library can also get
        // fixes through Google Play services when its configuration allows that.
        for (String provider : enabled)
            platform.requestLocationUpdates(provider, 0, 0, platformListener, Looper.getMainLooper());
        if (last == null)
            handler.postDelayed(timeout, TIMEOUT_MILLIS);
    }

    private void onFix(Location location) {
        handler.removeCallbacks(timeout);
        if (!configuration.keepTracking())
            cancel();
        listener.onLocationChanged(location);
    }

    public void cancel() {
        platform.removeUpdates(platformListener);
        handler.removeCallbacks(timeout);
    }

    /** Nothing is held beyond the running request, so this only stops it. */
    public void onDestroy() {
        cancel();
    }

    public static class Builder {
        private final Context context;
        private LocationConfiguration configuration;
        private SimpleLocationListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder configuration(LocationConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        /** A silent configuration asks the user nothing, so the activity is not needed. */
        public Builder activity(Activity activity) {
            return this;
        }

        public Builder notify(SimpleLocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            return new LocationManager(this);
        }
    }
}
