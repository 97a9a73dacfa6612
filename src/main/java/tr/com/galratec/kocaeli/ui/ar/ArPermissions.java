/*
 * Gates the AR flow on camera and both location permissions. If all three are already held,
 * ArSplashActivity.checkGpsAndNavigate runs at once; otherwise they are requested with code 0, and
 * the result handler continues only when that code returns with every permission granted.
 */
package tr.com.galratec.kocaeli.ui.ar;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ArPermissions {

    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    static void requestPermissions(ArSplashActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, requiredPermissions))
            activity.checkGpsAndNavigate();
        else
            ActivityCompat.requestPermissions(activity, requiredPermissions, 0);
    }

    static void onPermissionsResult(ArSplashActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 0 && PermissionUtils.verifyPermissions(grantResults)) {
            activity.checkGpsAndNavigate();
        }
    }
}
