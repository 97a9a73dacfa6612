/*
 * Gates TrackRouteFragment's route feature on storage and location permissions.
 * requestPermissionsAndStart either goes straight to the GPS check or asks the system. The
 * fragment passes the system's answer to onPermissionResult, which continues only when every
 * permission was granted.
 */
package tr.com.galratec.kocaeli.ui.trackdetail;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class TrackPermissions {
    // Permissions /////////////////////////////////////////////////////////////////////////////////
    private static final String[] permissions =
            new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

    /**
     * Takes the fragment in place of an Activity, so the system result comes back through the
     * fragment's onRequestPermissionsResult.
     */
    static void requestPermissionsAndStart(final TrackRouteFragment fragment) {
        if(PermissionUtils.hasSelfPermissions(fragment.getActivity(), permissions)) {
            fragment.ensureGpsAndLocate();
        }else{
            // Request code 2 must match the one checked in onPermissionResult, or a grant would
            // never start locating.
            fragment.requestPermissions(permissions, 2);
        }
    }

    static void onPermissionResult(final TrackRouteFragment fragment, int requestCode, final int[] grantResults) {
        // Continues only for request code 2 when every permission is granted; otherwise nothing
        // happens.
        if(requestCode == 2 && PermissionUtils.verifyPermissions(grantResults)) {
            fragment.ensureGpsAndLocate();
        }
    }
}
