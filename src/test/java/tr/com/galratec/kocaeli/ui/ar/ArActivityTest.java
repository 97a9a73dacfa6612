/*
 * Drives the augmented-reality flow under Robolectric. The home screen, or a category's track
 * list, opens ArSplashActivity, which asks for permissions, checks GPS, waits for a fix and starts
 * ArActivity; the tests then inspect ArActivity's overlay rows, its popup and its radar.
 * Robolectric only records each started intent, so every step builds the next activity by hand
 * from the intent that next pops. The helpers share one shadowed LocationManager: fix builds GPS
 * locations, openAr grants the permissions and plants a last known fix, and list, row and rowText
 * walk the BeyondAR fragment's view tree to reach the rows.
 */
package tr.com.galratec.kocaeli.ui.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beyondar.android.fragment.BeyondarFragmentSupport;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.flow.OverlayList;
import cn.pedant.SweetAlert.SweetAlertDialog;
import geo.map.core.util.geometry.GeoMath;
import map.overlay.Overlay;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.components.appuntaradar.RadarView;
import tr.com.galratec.kocaeli.components.appuntaradar.RadarViewScanner;
import tr.com.galratec.kocaeli.components.appuntaradar.model.RadarPoint;
import tr.com.galratec.kocaeli.ui.main.MainActivity;
import tr.com.galratec.kocaeli.ui.trackdetail.TrackDetailActivity;
import tr.com.galratec.kocaeli.ui.tracklist.TrackListActivity;

/** The AR view: splash, the tracks around the user, the popup and the radar. */
@RunWith(RobolectricTestRunner.class)
public class ArActivityTest {
    // Near the start of "Kartepe Zirve Parkuru" (255 m) and "Maşukiye Dere Yolu" (1.7 km).
    private static final double LAT = 40.70, LON = 30.12;
    /**
     * The splash must request exactly these, in this order; the denial case below relies on index
     * 1 being fine location.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Shadowed in every test: tests switch the GPS provider, simulate fixes, set the last known
     * fix and read pending requests through it.
     */
    private LocationManager locations;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void homeButtonAsksPermissionsThenGpsThenLoadsAllTracksNearestFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ButtonSanalGerceklik).performClick();
        // Building the splash from the popped intent runs it with whatever extras the home button
        // set.
        ArSplashActivity splash = Robolectric.buildActivity(ArSplashActivity.class, next(main)).setup().get();
        assertTrue(TestHost.visibleTexts(splash.findViewById(android.R.id.content)).contains("Parkurları Görüntüle"));

        // Refused: nothing opens and nothing is shown.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Permissions are not granted yet, so the click must request them.
        splash.findViewById(R.id.ButtonParkurlariGoruntule).performClick();
        // List.of on both sides compares by order and content; arrays alone would compare by
        // identity.
        assertEquals(List.of(PERMISSIONS), List.of(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        // The prompt's intent is popped so that later calls to next see only the app's own starts.
        shadowOf(splash).getNextStartedActivity();   // the system's permission prompt
        // Only the second entry, fine location, is denied; one refusal must stop the flow without
        // showing a dialog.
        splash.onRequestPermissionsResult(0, PERMISSIONS, new int[]{0, PackageManager.PERMISSION_DENIED, 0});
        TestHost.waitUntil(() -> true);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Granted with GPS off: the GPS dialog.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The shadow application must hold the permissions as well, because the grant array passed
        // to the callback does not change what a permission check returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(0, PERMISSIONS, new int[]{0, 0, 0});
        assertEquals("Bu özelliği kullanmak için GPS açık olmalıdır.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissed without pressing any button, so no activity must start.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // GPS on and one fix: every category's tracks.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // No last known fix is planted here, unlike in openAr, so the splash has to wait on a live
        // request that simulateLocation then answers.
        splash.findViewById(R.id.ButtonParkurlariGoruntule).performClick();
        shadowOf(locations).simulateLocation(fix(LAT, LON));
        ArActivity ar = Robolectric.buildActivity(ArActivity.class, next(splash)).setup().get();
        // The splash finishes itself once it hands off to the AR screen.
        assertTrue(splash.isFinishing());

        List<Overlay> shown = list(ar).getShown();
        // This intent has no category, so tracks from every category load: twelve from the stub
        // data.
        assertEquals(12, shown.size());
        // Each row is the title, two spaces and the distance: 255 m is shown in metres, 1.7 km in
        // kilometres with one decimal.
        assertEquals("Kartepe Zirve Parkuru  255 m", rowText(ar, 0));
        assertEquals("Maşukiye Dere Yolu  1.7 km", rowText(ar, 1));
        // The list must be ascending by distance; ties may come in either order.
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).getDistance() <= shown.get(i).getDistance());
        }

        ar.findViewById(R.id.ButtonKapat).performClick();
        assertTrue(ar.isFinishing());
    }

    @Test
    public void trackListArItemLoadsItsCategoryAndNoFixOpensNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = main.findViewById(R.id.list);
        // The category list fills asynchronously from the stub server, so the test waits for at
        // least three rows before clicking the third.
        TestHost.waitUntil(() -> categories.getChildCount() >= 3);
        categories.getChildAt(2).performClick();   // "Tarih ve Kültür", category 3
        TrackListActivity trackList = Robolectric.buildActivity(TrackListActivity.class, next(main)).setup().get();
        // The track list's AR menu item must pass the category on as the int extra CategoryId.
        shadowOf(trackList).clickMenuItem(R.id.menu_ar);
        Intent splashIntent = next(trackList);
        assertEquals(3, splashIntent.getIntExtra("CategoryId", 0));

        // No fix comes: the message shows, the progress goes, and nothing opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The permissions are held and no last known fix is set, so the click goes straight to
        // waiting on GPS.
        ArSplashActivity splash = Robolectric.buildActivity(ArSplashActivity.class, splashIntent).setup().get();
        splash.findViewById(R.id.ButtonParkurlariGoruntule).performClick();
        // idleFor runs every main-looper task due within 25 s of simulated time, which must
        // include the splash's give-up on the fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals("GPS bilgisi alınamadı, lütfen tekrar deneyiniz.",
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // Every dialog shown here is cast to SweetAlertDialog; none with the progress title may
        // still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && "İşleniyor".equals(((SweetAlertDialog) d).getTitleText()));
        }
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Closing the screen while it waits for a fix stops the location request.
        ActivityController<ArSplashActivity> closed = Robolectric.buildActivity(ArSplashActivity.class, splashIntent).setup();
        closed.get().findViewById(R.id.ButtonParkurlariGoruntule).performClick();
        // A pending GPS request shows the click started listening before the close.
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        closed.get().findViewById(R.id.ButtonKapat).performClick();
        // Under Robolectric, finishing does not run the lifecycle callbacks, so pause, stop and
        // destroy are driven by hand; after them no GPS request may remain.
        closed.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // The first splash, still carrying category 3, now opens with a fix known; only that
        // category's two tracks must appear, nearest first.
        ArActivity ar = openAr(splash, LAT, LON);
        List<String> names = new ArrayList<>();
        for (Overlay o : list(ar).getShown()) {
            names.add(o.getTitle());
        }
        assertEquals(List.of("Hereke Kalesi ve Halı Fabrikası", "Eskihisar Kalesi Yürüyüşü"), names);
    }

    @Test
    public void tappingATrackShowsOnePopupAndItsButtonOpensTheFetchedTrack() {
        // splash() has no extras, so all twelve tracks load.
        ArActivity ar = openAr(splash(), LAT, LON);
        OverlayList list = list(ar);
        ViewGroup popups = list.getContainer();

        // The popup is added to the list's container, so that container's child count is the
        // number of popups shown.
        row(ar, 1).performClick();
        TestHost.waitUntil(() -> popups.getChildCount() == 1);
        assertEquals(List.of("Maşukiye Dere Yolu", "1.7 km uzaklıkta", "Parkura Başla"), TestHost.visibleTexts(popups));
        SimpleDraweeView image = popups.findViewById(R.id.ImgParkurImage);
        // Only the image path is checked in the drawee controller's string form, so the host part
        // can change.
        assertTrue(image.getController().toString().contains("/files/images/lake.png"));

        // Another track replaces it; the same track again hides it; an empty pick changes nothing.
        row(ar, 0).performClick();
        // The popup reads 255.0 m while the row reads 255 m: popup and rows format distance
        // differently.
        TestHost.waitUntil(() -> TestHost.visibleTexts(popups).contains("255.0 m uzaklıkta"));
        assertEquals(1, popups.getChildCount());
        // An empty load is fed straight in; the click on row 0 that follows must still find the
        // same track and toggle its popup off.
        ar.onItemsLoaded(new ArrayList<>());
        row(ar, 0).performClick();
        TestHost.waitUntil(() -> popups.getChildCount() == 0);

        // A touch elsewhere hides the popup.
        row(ar, 0).performClick();
        TestHost.waitUntil(() -> popups.getChildCount() == 1);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) in the list's view, with equal down and event times; no
        // UP follows, so hiding must happen on the down.
        list.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        TestHost.waitUntil(() -> popups.getChildCount() == 0);

        row(ar, 1).performClick();
        TestHost.waitUntil(() -> popups.getChildCount() == 1);
        // The button must start TrackDetailActivity with the track, fetched from the server,
        // serialised as JSON in the Track extra.
        popups.findViewById(R.id.ButtonParkuraBasla).performClick();
        Intent detail = next(ar);
        assertEquals(TrackDetailActivity.class.getName(), detail.getComponent().getClassName());
        String track = detail.getStringExtra("Track");
        // The JSON is the failure message, so a mismatch prints it; the distance field is a string
        // with a decimal comma.
        assertTrue(track, track.contains("\"TrackId\":2") && track.contains("\"TrackDistance\":\"4,2 km\""));
    }

    @Test
    public void rowsFollowTheUserNearestFirst() {
        ArActivity ar = openAr(splash(), LAT, LON);
        // The user walks to Eskihisar, on the far west.
        shadowOf(locations).simulateLocation(fix(40.7713, 29.4282));
        TestHost.waitUntil(() -> true);
        // After the move the rows re-sort: the track at the user's position reads 0 m and moves to
        // the top.
        assertEquals("Eskihisar Kalesi Yürüyüşü  0 m", rowText(ar, 0));
        assertEquals("Ballıkayalar Kanyonu  10.1 km", rowText(ar, 1));
    }

    @Test
    public void radarPlacesTracksByBearingAndDistanceAndTurnsWithAzimuth() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // The sensor is added before openAr, so it already exists when the AR screen is built.
        shadowOf(sensors).addSensor(rotation);
        ArActivity ar = openAr(splash(), LAT, LON);
        RadarView radar = ar.findViewById(R.id.radar_view);

        // Before any sensor event the radar is north-up: negative y is north and negative x is
        // west, both measured from the view's centre.
        Map<String, float[]> north = draw(radar);
        assertEquals(12, north.size());
        float[] kefken = north.get("Kefken Sahil Patikası");        // 53 km to the north
        float[] eskihisar = north.get("Eskihisar Kalesi Yürüyüşü"); // 59 km to the west
        // Loose bounds: within 8 px of the centre line and more than 30 px out on the expected
        // side.
        assertTrue(kefken[1] < -30 && Math.abs(kefken[0]) < 8);
        assertTrue(eskihisar[0] < -30 && Math.abs(eskihisar[1]) < 8);
        // Distance from the centre grows with the track's distance, the edge standing for 95 km.
        float scale = radar.getWidth() / 2f / 95000f;
        // Each offset's length must match distance times pixels per metre within half a pixel. For
        // example, a radar 400 px wide gives 200/95000 px per metre, so 53 km sits about 112 px
        // out.
        for (RadarPoint p : radar.getPoints()) {
            float[] xy = north.get(p.getName());
            assertEquals(p.getDistance() * scale, Math.hypot(xy[0], xy[1]), 0.5);
        }

        // Facing east: north is on the left, west behind.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation,
                new float[]{0, 0, (float) -Math.sqrt(0.5), (float) Math.sqrt(0.5)}).build());
        // The event above is a rotation vector of 90° clockwise about the vertical axis
        // (quaternion z -√0.5, w √0.5), which must read as facing east; the radar is redrawn after
        // it.
        Map<String, float[]> east = draw(radar);
        // A quarter turn moves north's upward offset onto the x axis: the north track's old y
        // becomes its new x, and the west track's old x, negated, becomes its new y, behind the
        // user.
        assertEquals(kefken[1], east.get("Kefken Sahil Patikası")[0], 0.5);
        assertEquals(-eskihisar[0], east.get("Eskihisar Kalesi Yürüyüşü")[1], 0.5);

        // The scanner's sweep covers its dark disc and leaves the outer band: a tenth narrower than the view.
        RadarViewScanner scanner = ar.findViewById(R.id.radar_view_scanner);
        List<Integer> sweep = new ArrayList<>();
        // A Canvas that records each drawBitmap width instead of drawing; the first bitmap drawn
        // is taken as the sweep.
        scanner.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                sweep.add(bitmap.getWidth());
            }
        });
        // Integer division: a 400 px view expects 400 - 40 = 360, and a 405 px view expects 405 -
        // 40 = 365.
        assertEquals(scanner.getWidth() - scanner.getWidth() / 10, (int) sweep.get(0));
    }

    @Test
    public void geoMathDistanceIsGreatCircleMetresLongitudeFirst() {
        // Arguments go longitude then latitude: one degree of latitude is about 111,195 m on a
        // sphere of radius 6,371 km.
        assertEquals(111195, GeoMath.distance(30, 40, 30, 41), 1);
        // A degree of longitude at latitude 40 is shorter by cos 40° ≈ 0.766, which gives about
        // 85,180 m.
        assertEquals(85180, GeoMath.distance(30, 40, 31, 40), 30);
        // The popup measures with SphericalUtil, the rows with GeoMath: the two agree.
        assertEquals(SphericalUtil.computeDistanceBetween(new LatLng(LAT, LON), new LatLng(41.1742, 30.2301)),
                GeoMath.distance(LON, LAT, 30.2301, 41.1742), 0.5);
    }

    /**
     * Draws the radar once onto a square bitmap as wide as the view, which must update each
     * RadarPoint's x and y, then maps each track name to its offset from the centre. Names are the
     * keys, so if two points share a name only the last is kept.
     */
    private static Map<String, float[]> draw(RadarView radar) {
        radar.draw(new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getWidth(), Bitmap.Config.ARGB_8888)));
        float c = radar.getWidth() / 2f;
        Map<String, float[]> placed = new HashMap<>();
        for (RadarPoint p : radar.getPoints()) {
            placed.put(p.getName(), new float[]{p.getX() - c, p.getY() - c});
        }
        return placed;
    }

    /**
     * Waits until the activity has started something, then pops that intent so the next call sees
     * the following start.
     */
    private static Intent next(Activity activity) {
        TestHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A GPS-provider Location stamped with the current time, so it is as fresh as a live fix.
     */
    private static Location fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /**
     * No extras, so no CategoryId: the AR screen it opens loads tracks from every category.
     */
    private static ArSplashActivity splash() {
        return Robolectric.buildActivity(ArSplashActivity.class).setup().get();
    }

    /** The splash's button with the permissions held and one fix known. */
    private ArActivity openAr(ArSplashActivity splash, double lat, double lon) {
        // With both in place the click can hand off without waiting for a live fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lon));
        splash.findViewById(R.id.ButtonParkurlariGoruntule).performClick();
        return Robolectric.buildActivity(ArActivity.class, next(splash)).setup().get();
    }

    private static OverlayList list(ArActivity ar) {
        // The overlay list is reached through the BeyondAR fragment in the AR layout.
        return ((BeyondarFragmentSupport) ar.getSupportFragmentManager().findFragmentById(R.id.beyondarFragment)).getList();
    }

    private static View row(ArActivity ar, int index) {
        // Rows sit three levels down: the list's view, its first child, that child's first child,
        // then the row at index. Any change to that nesting breaks this path.
        return ((ViewGroup) ((ViewGroup) ((ViewGroup) list(ar).getView()).getChildAt(0)).getChildAt(0)).getChildAt(index);
    }

    private static String rowText(ArActivity ar, int index) {
        // Each row is a TextView holding the title and the distance.
        return ((TextView) row(ar, index)).getText().toString();
    }
}
