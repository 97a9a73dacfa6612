/*
 * Robolectric tests of the route tab's route-and-map flow, with the location manager and the
 * permission results driven by hand through shadows. A tap asks for the location and storage
 * permissions if they are not held, then checks that GPS is on and takes one location fix. It then
 * downloads the track's route archive and unpacks it into a folder named after the track. Finally
 * it starts MapActivity with the folder and the fix passed as JSON extras. Each step that fails
 * ends in a message instead: the GPS dialog, a no-fix alert after a timeout, or a file-format
 * alert.
 */
package tr.com.galratec.kocaeli.ui.trackdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.pedant.SweetAlert.SweetAlertDialog;
import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.Outcome;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.api.parameters.GetTrackParameter;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.service.TrackService;
import tr.com.galratec.kocaeli.ui.trackdetailmap.MapActivity;

/** The route tab's "route and map" button: permissions, the GPS check, one location fix, the download and the map. */
@RunWith(RobolectricTestRunner.class)
public class TrackRouteDownloadTest {

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        // The application and its location manager are shared within a test; their shadows are how
        // each test sets GPS state and feeds fixes.
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void routeButtonAsksPermissionsThenGpsThenDownloadsAndOpensMap() {
        TrackDetailActivity activity = openTrack(track(1));
        // GPS is off before the first tap, so after the grant the flow stops at the GPS dialog.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        activity.findViewById(R.id.ButtonRotaveHarita).performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request must include fine location and write storage; other permissions may be asked
        // for as well.
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        answerPermissions(activity, request, true);
        AlertDialog gpsDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(gpsDialog.isShowing());
        assertEquals(app.getString(R.string.bu_ozelligi_kullanmak_icin_gps_acik_olmalidir), shadowOf(gpsDialog).getMessage());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Permissions are now held and GPS is on, so the second tap waits for a location, which
        // simulateLocation then supplies.
        activity.findViewById(R.id.ButtonRotaveHarita).performClick();
        shadowOf(locationManager).simulateLocation(fix());
        Intent next = awaitStarted(activity);
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());

        // The folder extra is a File as JSON; for track 1 it is Track_1 under the app's files
        // directory.
        File routeDir = new Gson().fromJson(next.getStringExtra(AppConstants.trackRouteDirectoryKey), File.class);
        assertEquals(new File(app.getFilesDir(), "Track_1"), routeDir);
        // The KML and its images are unpacked, and the downloaded 1.zip is gone afterwards.
        assertTrue(new File(routeDir, "doc.kml").isFile());
        assertTrue(new File(routeDir, "images/icon-1.png").isFile());
        assertFalse(new File(routeDir, "1.zip").exists());
        // The location extra carries the simulated fix's latitude.
        assertEquals(40.76, new Gson().fromJson(next.getStringExtra(AppConstants.locationKey), Location.class).getLatitude(), 1e-9);

        // The map screen reads that folder back from the intent and draws the route's three points.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        // Collects the map from getMapAsync; the assertion reads it right away, so the callback
        // must already have run.
        List<GoogleMap> maps = new ArrayList<>();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(maps::add);
        assertEquals(3, maps.get(0).getMarkers().size());

        // A later archive without KML replaces the whole folder, so the map tells of the format instead of the old route.
        File bare = new File(app.getCacheDir(), "bare.zip");
        // An archive holding only the icon image, with no KML, is served from a file URI in place
        // of the real route.
        ZipUtil.packEntry(new File(routeDir, "images/icon-1.png"), bare);
        Track noKml = track(1);
        noKml.directionFile = bare.toURI().toString();
        TrackDetailActivity again = openTrack(noKml);
        again.findViewById(R.id.ButtonRotaveHarita).performClick();
        shadowOf(locationManager).simulateLocation(fix());
        // After the second download the old doc.kml is gone, so the folder was replaced rather
        // than merged.
        Robolectric.buildActivity(MapActivity.class, awaitStarted(again)).setup();
        assertFalse(new File(routeDir, "doc.kml").exists());
        TestHost.waitUntil(() -> alertText().contains(app.getString(R.string.dosya_formati_uygun_degil)));
    }

    @Test
    public void deniedPermissionStopsAndGrantedOnesSkipTheRequest() {
        TrackDetailActivity activity = openTrack(track(1));
        activity.findViewById(R.id.ButtonRotaveHarita).performClick();
        // Denying ends the flow, with no GPS dialog and no location request.
        answerPermissions(activity, shadowOf(activity).getLastRequestedPermission(), false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // Once granted, a tap goes straight to the location request, which fails after its timeout with no fix.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        activity.findViewById(R.id.ButtonRotaveHarita).performClick();
        // The same request object as before means the tap asked for nothing new.
        assertSame(before, shadowOf(activity).getLastRequestedPermission());
        assertFalse(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // Idling 21 seconds of main-looper time with no fix lets the request's timeout pass, which
        // must end in the no-fix alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        TestHost.waitUntil(() -> alertText().contains(app.getString(R.string.gps_bilgisi_alinamadi_lutfen_tekrar_deneyiniz)));
    }

    @Test
    public void brokenArchiveShowsFileFormatMessage() {
        Track track = track(7);
        // The weather page's URL stands in for the archive, so the download gets a file that is
        // not a valid archive.
        track.directionFile = track.weatherUrl;
        TrackDetailActivity activity = openTrack(track);
        // Permissions are held and a last known fix exists, so the tap goes straight to the
        // download.
        holdPermissionsAndAFix();

        activity.findViewById(R.id.ButtonRotaveHarita).performClick();
        TestHost.waitUntil(() -> alertText().contains(app.getString(R.string.dosya_formati_uygun_degil)));
        // One more second of idle time gives any delayed start a chance to happen; none may.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void leavingTheScreenDuringTheDownloadOpensNothing() {
        ActivityController<TrackDetailActivity> screen = Robolectric.buildActivity(TrackDetailActivity.class, TrackScreens.detail(track(1))).setup();
        holdPermissionsAndAFix();

        screen.get().findViewById(R.id.ButtonRotaveHarita).performClick();
        // The screen is destroyed right after the tap, while the download is still pending.
        screen.pause().stop().destroy();
        // The download runs on the tasks' serial executor, so this mark runs once it has ended.
        AtomicBoolean ended = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> ended.set(true));
        TestHost.waitUntil(ended::get);
        TestHost.waitUntil(() -> true);
        assertNull(shadowOf(screen.get()).peekNextStartedActivity());
        // Nothing is started and no route folder is left behind.
        assertFalse(new File(app.getFilesDir(), "Track_1").exists());
    }

    private Track track(int id) {
        // No token is set, so the track is fetched as a guest sees it, unlike TrackScreens.track.
        GetTrackParameter parameter = new GetTrackParameter();
        parameter.trackId = id;
        Outcome<ResultSingle<Track>> outcome = Outcome.await(app, o -> TrackService.getInstance().getTrack(app, parameter, o));
        return outcome.result.result;
    }

    private static TrackDetailActivity openTrack(Track track) {
        return Robolectric.buildActivity(TrackDetailActivity.class, TrackScreens.detail(track)).setup().get();
    }

    /** Every permission the route needs is held and the GPS knows a fix, so a tap goes straight to the download. */
    private void holdPermissionsAndAFix() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix());
    }

    /** The system's answer to the request: every permission granted or every one denied. */
    private void answerPermissions(TrackDetailActivity activity, PermissionsRequest request, boolean grant) {
        int[] results = new int[request.requestedPermissions.length];
        // One result per requested permission, all of them the same.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant)
            shadowOf(app).grantPermissions(request.requestedPermissions);
        // Drops the last recorded started intent, so a later awaitStarted reads only what the
        // screen starts afterwards.
        shadowOf(activity).getNextStartedActivity();
        // The result is delivered with the request's own code so the screen's handler carries on
        // with the flow.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        TestHost.waitUntil(() -> true);
    }

    private static Location fix() {
        // A GPS fix at fixed coordinates, used both as a live update and as the last known
        // location; its latitude is checked in the map intent.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.76);
        location.setLongitude(29.9);
        // The fix is stamped with the current time.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static Intent awaitStarted(TrackDetailActivity activity) {
        TestHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Consumes the intent, so the next call waits for a newer one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string unless a SweetAlertDialog is showing, so waits that use contains
        // stay false until the alert appears.
        if (!(dialog instanceof SweetAlertDialog) || !dialog.isShowing())
            return "";
        // The string form of the whole list of texts, so contains matches a message anywhere in
        // the dialog.
        return TestHost.visibleTexts(dialog.getWindow().getDecorView()).toString();
    }
}
