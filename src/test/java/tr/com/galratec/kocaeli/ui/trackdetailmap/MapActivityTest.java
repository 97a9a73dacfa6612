/*
 * Robolectric tests that build MapActivity over a route folder, Track_7 under the app's files
 * folder, and read back the GoogleMap it fills. The folder is filled in one of two ways: by
 * unpacking track 7's zip, fetched from the server under api.base.url, or by writing a doc.kml
 * into it directly. Only after that does a test call open(), so whatever the folder holds then is
 * what the activity gets. map() then pulls the map out of the activity's map fragment. setUp must
 * run first, because it starts the server, grants fine location and creates the folder that the
 * file writes need.
 */
package tr.com.galratec.kocaeli.ui.trackdetailmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.api.results.Track;

/** The route map: the served route's markers and line, the map-type choice, the info dialog and the bad-file message. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * Shared by every step of a test. The archive and the KML writes land here, and open() passes
     * its path to each activity it builds, so a second open() in the same test reads whatever the
     * folder holds by then.
     */
    private File routeDir;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        // Granted before any activity is built, so MapActivity is created with fine location
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        routeDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Track_7");
        // Files.write does not create parent folders, so without this the KML and icon writes
        // would throw. The folder's name matches the trackId 7 that open() sends.
        routeDir.mkdirs();
    }

    @Test
    public void mapShowsServedRouteMarkersAndLine() throws Exception {
        unpackServedRoute(7);
        MapActivity activity = open();
        GoogleMap map = map(activity);

        List<Marker> markers = map.getMarkers();
        // The checks below read markers by index, so they rely on getMarkers keeping its order.
        // Index 0 is the start marker, and index 1 is the one whose snippet carries a link in the
        // info-dialog test.
        assertEquals(3, markers.size());
        assertEquals("Başlangıç - Seka Park", markers.get(0).getTitle());
        assertEquals("Bisiklet kiralama istasyonu.", markers.get(0).getSnippet());
        // A 1e-9 tolerance makes the coordinate checks exact up to double rounding.
        assertEquals(40.7612, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(29.9003, markers.get(0).getPosition().longitude, 1e-9);
        // Each marker's icon is the image of its style map's "-normal" style: red for icon-1.png, yellow for icon-2.png.
        assertEquals(0xFFD32F2F, markers.get(0).getIcon().getBitmap().getPixel(75, 75));
        // One pixel of each icon's bitmap tells the two style images apart; only the middle marker
        // uses the second image.
        assertEquals(0xFFFBC02D, markers.get(1).getIcon().getBitmap().getPixel(75, 75));
        assertEquals(0xFFD32F2F, markers.get(2).getIcon().getBitmap().getPixel(75, 75));

        assertEquals(1, map.getPolylines().size());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        // The whole line arrives as one polyline of 28 points. Its last point, at longitude
        // 29.9614, is also the camera's east edge checked below.
        assertEquals(28, line.size());
        assertEquals(29.961400, line.get(27).longitude, 1e-9);

        LatLngBounds camera = map.getCameraBounds();
        assertNotNull(camera);
        // Every marker must lie inside the bounds on both axes, with the edges counted as inside.
        for (Marker marker : markers) {
            LatLng p = marker.getPosition();
            assertTrue(p.latitude >= camera.southwest.latitude && p.latitude <= camera.northeast.latitude
                    && p.longitude >= camera.southwest.longitude && p.longitude <= camera.northeast.longitude);
        }
        // The east bound equals the line's last longitude rather than any marker's, so the bounds
        // are built from the line's points as well as the markers.
        assertEquals(40.7541, camera.southwest.latitude, 1e-9);
        assertEquals(29.9614, camera.northeast.longitude, 1e-9);

        // A route with only its line fits the camera to the line.
        Files.write(new File(routeDir, "doc.kml").toPath(), ("<kml><Document><Placemark><name>Yol</name><LineString><coordinates>"
                + "29.90,40.75,0 29.95,40.78,0</coordinates></LineString></Placemark></Document></kml>").getBytes(StandardCharsets.UTF_8));
        // A second activity is built from the changed folder. It has no point placemarks, yet it
        // must still set camera bounds.
        GoogleMap lineOnly = map(open());
        assertTrue(lineOnly.getMarkers().isEmpty());
        assertEquals(40.78, lineOnly.getCameraBounds().northeast.latitude, 1e-9);
    }

    @Test
    public void mapTypeDialogSetsThePickedType() throws Exception {
        unpackServedRoute(7);
        MapActivity activity = open();
        GoogleMap map = map(activity);
        // A new map starts as hybrid, which is why shown starts at 3, hybrid's place in both
        // arrays.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());

        // labels and types share indexes: the dialog's row i must read labels[i] and set types[i].
        String[] labels = {"Normal", "Uydu", "Arazi", "Hybrid"};
        int[] types = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID};
        int shown = 3;
        // All four types are picked, each different from the one before, ending back on hybrid. So
        // the checked row proves the dialog marks the last picked type rather than a fixed
        // default.
        for (int pick : new int[]{2, 1, 0, 3}) {
            activity.findViewById(R.id.ButtonChangeMapStyle).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ListView list = dialog.getListView();
            assertEquals(labels.length, list.getAdapter().getCount());
            assertEquals(labels[pick], list.getAdapter().getItem(pick).toString());
            // The row the dialog opens with checked must be the previous pick.
            assertEquals(shown, list.getCheckedItemPosition());
            shadowOf(list).performItemClick(pick);
            // The map type is read only once the dialog has closed, so the check does not race the
            // click's handling.
            TestHost.waitUntil(() -> !dialog.isShowing());
            // The label doubles as the assertion message, naming the type that failed.
            assertEquals(labels[pick], types[pick], map.getMapType());
            shown = pick;
        }
    }

    @Test
    public void markerWithLinkOpensInfoDialogAndBackCloses() throws Exception {
        unpackServedRoute(7);
        MapActivity activity = open();
        List<Marker> markers = map(activity).getMarkers();

        // The start marker's snippet is plain text, and showing its info window must open no
        // dialog. The null check also relies on no dialog having been shown earlier in this test.
        markers.get(0).showInfoWindow();
        assertNull(ShadowDialog.getLatestDialog());

        markers.get(1).showInfoWindow();
        // The second marker opens a dialog whose title is the marker's name and whose WebView
        // loads the snippet wrapped in a body tag.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sahil Çeşmesi", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        String html = shadowOf((WebView) dialog.findViewById(R.id.txtSnippet)).getLastLoadData().data;
        assertTrue(html, html.contains("<body>" + markers.get(1).getSnippet() + "</body>"));
        // The link must reach the WebView as an anchor, with its href kept percent-encoded as
        // given.
        assertTrue(html.contains("<a href=\"https://tr.wikipedia.org/wiki/%C4%B0zmit\">"));

        // The action-bar back button finishes the activity.
        activity.findViewById(R.id.ButtonActionbarBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void folderWithoutKmlOrWithBrokenKmlShowsFileFormatMessage() throws Exception {
        // A folder with no KML at all. The bytes are just some file content; all the test needs is
        // for doc.kml to be absent.
        Files.write(new File(routeDir, "icon.png").toPath(), new byte[]{1, 2, 3});
        MapActivity activity = open();
        // The cast fails the test with ClassCastException if the latest dialog is any other kind.
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestHost.visibleTexts(alert.getWindow().getDecorView()).contains("Dosya formatı uygun değil."));
        // Nothing is drawn on the map when the folder can't be read.
        assertTrue(map(activity).getMarkers().isEmpty());
        // Confirming the message finishes the activity.
        alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());

        // Now doc.kml exists but stops mid-element, so it cannot be parsed as XML. It must give
        // the same message as a missing file.
        Files.write(new File(routeDir, "doc.kml").toPath(),
                "<kml><Document><Placemark><Point><coordinates>29.9,40.7".getBytes(StandardCharsets.UTF_8));
        open();
        Dialog second = ShadowDialog.getLatestDialog();
        // The identity check rules out reading back the first activity's dialog, so a new message
        // must have been shown.
        assertTrue(second != alert && second instanceof SweetAlertDialog && second.isShowing());
        assertTrue(TestHost.visibleTexts(second.getWindow().getDecorView()).contains("Dosya formatı uygun değil."));
    }

    /** Unpacks the track's route archive from the stub server into the folder the route tab would use. */
    private void unpackServedRoute(int trackId) throws Exception {
        // The base URL is joined with no separator, so api.base.url must end in a slash. The try
        // block closes the stream whether or not unpacking succeeds.
        try (InputStream in = new URL(System.getProperty("api.base.url") + "files/routes/" + trackId + ".zip").openStream()) {
            ZipUtil.unpack(in, routeDir);
        }
    }

    /** Opens the map the way the route tab does, with the track, the fix and the folder as JSON. */
    private MapActivity open() {
        Track track = new Track();
        // Id 7 ties the track to the Track_7 folder and to route archive 7.
        track.trackId = 7;
        // The fix is the JSON text null, so the activity starts with no location. The track and
        // the folder go as Gson JSON.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra(AppConstants.trackKey, new Gson().toJson(track))
                .putExtra(AppConstants.locationKey, "null")
                .putExtra(AppConstants.trackRouteDirectoryKey, new Gson().toJson(routeDir));
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so its dialogs and map fragment can be read.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().visible().get();
        TestHost.waitUntil(() -> true);
        return activity;
    }

    private static GoogleMap map(MapActivity activity) {
        // This works only if getMapAsync calls back before returning; otherwise the list stays
        // empty and get(0) throws IndexOutOfBoundsException.
        List<GoogleMap> maps = new ArrayList<>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(maps::add);
        return maps.get(0);
    }
}
