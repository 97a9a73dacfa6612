/*
 * Shows one hiking track on a Google map. The track, its route directory and a location come in as
 * Gson JSON strings, either from the launching intent or from saved state. Once Play Services is
 * confirmed and the map fragment delivers its map, setupMap configures the map and calls
 * drawRoute. drawRoute reads the single .kml file in the track directory and parses it. It adds a
 * marker for each Point, joins all LineString vertices into one polyline, and fits the camera to
 * everything drawn. A button switches map types through a dialog, and markers whose snippet holds
 * a link open that HTML snippet in a full-screen dialog.
 */
package tr.com.galratec.kocaeli.ui.trackdetailmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.base.BaseActivity;
import tr.com.galratec.kocaeli.components.kmlparser.Serializer;
import tr.com.galratec.kocaeli.components.kmlparser.model.Container;
import tr.com.galratec.kocaeli.components.kmlparser.model.Coordinate;
import tr.com.galratec.kocaeli.components.kmlparser.model.Document;
import tr.com.galratec.kocaeli.components.kmlparser.model.Feature;
import tr.com.galratec.kocaeli.components.kmlparser.model.Folder;
import tr.com.galratec.kocaeli.components.kmlparser.model.Geometry;
import tr.com.galratec.kocaeli.components.kmlparser.model.Kml;
import tr.com.galratec.kocaeli.components.kmlparser.model.LineString;
import tr.com.galratec.kocaeli.components.kmlparser.model.Placemark;
import tr.com.galratec.kocaeli.components.kmlparser.model.Point;
import tr.com.galratec.kocaeli.components.kmlparser.model.Style;
import tr.com.galratec.kocaeli.components.kmlparser.model.StyleSelector;
import tr.com.galratec.kocaeli.dialog.DialogManager;

public class MapActivity extends BaseActivity {
    /**
     * Labels are ordered to match both the switch in showMapTypeDialog and the index computed from
     * getMapType() minus one.
     */
    private static final CharSequence[] mapTypeNames = new CharSequence[] {"Normal", "Uydu", "Arazi", "Hybrid"};

    /**
     * Folder holding the .kml file and any relative icon images it references; relative icon hrefs
     * are resolved against it.
     */
    private File trackDir;
    private Track track;
    private Location location;
    /**
     * Null until onMapReady delivers the map; showMapTypeDialog checks this before use.
     */
    private GoogleMap map;

    /**
     * Confirming the alert finishes the activity, so a bad or missing route always ends the screen
     * instead of showing an empty map.
     */
    private void showInvalidFileAlert() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.dosya_formati_uygun_degil))
                .setConfirmText(getString(R.string.tamam))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        finish();
                    }
                });
        sweetAlertDialog.show();
    }

    /**
     * Must run only after map is set, since it adds markers and a polyline directly. Any exception
     * during parsing, casting or icon loading falls into the catch and shows the invalid-file
     * alert, but markers added before the failure stay on the map.
     */
    private void drawRoute() {
        byte[] kmlBytes = readKmlFile();
        if (kmlBytes != null && kmlBytes.length > 0) {
            Serializer serializer = new Serializer();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(kmlBytes);
            try {
                Kml kml = serializer.read(byteArrayInputStream);
                // A single polyline collects the vertices of every LineString in placemark order,
                // so separate lines in the file are drawn joined end to start.
                PolylineOptions polylineOptions = new PolylineOptions()
                        .width(10)
                        .color(Color.parseColor("#f8ad2b"))
                        .geodesic(true);
                // Assumes the root feature is a Document; any other root throws
                // ClassCastException, which the catch turns into the invalid-file alert.
                Document doc = (Document) kml.getFeature();
                List<Placemark> placemarks = getPlacemarks(doc);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Placemark placemark : placemarks) {
                    for (Geometry geometry : placemark.getGeometryList()) {
                        if (geometry instanceof Point) {
                            Point point = (Point) geometry;
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(new LatLng(point.getCoordinates().getLatitude(), point.getCoordinates().getLongitude()));
                            markerOptions.title(placemark.getName());
                            markerOptions.snippet(placemark.getDescription());
                            // The style URL is resolved to a local file path; hrefs containing
                            // "http" are returned unchanged and skipped here, so those markers
                            // keep the default pin.
                            String iconPath = getIconPath(doc, placemark.getStyleUrl());
                            if (!TextUtils.isEmpty(iconPath) && !iconPath.contains("http")) {
                                File imgFile = new File(iconPath);
                                InputStream stream = new FileInputStream(imgFile);
                                Bitmap image = BitmapFactory.decodeStream(stream);
                                stream.close();
                                // Scales to a fixed 150x150 pixels without keeping the aspect
                                // ratio.
                                Bitmap bitmap = Bitmap.createScaledBitmap(image, 150, 150, false);
                                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }
                            // The bounds take in every marker and every line vertex, so the final
                            // camera frames the whole route.
                            builder.include(new LatLng(point.getCoordinates().getLatitude(), point.getCoordinates().getLongitude()));
                            map.addMarker(markerOptions);
                        } else if (geometry instanceof LineString) {
                            LineString lineString = (LineString) geometry;
                            for (Coordinate coordinate : lineString.getCoordinates().getList()) {
                                LatLng latLng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
                                polylineOptions.add(latLng);
                                builder.include(latLng);
                            }
                        }
                    }
                }
                map.addPolyline(polylineOptions);
                map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this.getLayoutInflater()));
                // The camera move waits until the map has loaded because newLatLngBounds with
                // padding needs the map view to have its size. build() requires at least one
                // included point, so the file must contain a Point or a LineString vertex.
                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        // 150 pixels of padding on each side keeps edge markers and their icons
                        // clear of the screen border.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 150);
                        map.animateCamera(cameraUpdate);
                    }
                });
            } catch (Exception e) {
                showInvalidFileAlert();
            }
        } else {
            showInvalidFileAlert();
        }
    }

    /**
     * Scans every entry in trackDir and keeps the bytes of the last .kml file read successfully.
     * Returns null when there is no such file, which drawRoute treats like an empty file.
     */
    private byte[] readKmlFile() {
        byte[] kmlBytes = null;
        File[] files = trackDir.listFiles();
        for (File file : files) {
            if (file.isFile() && file.getPath().endsWith(".kml")) {
                try {
                    kmlBytes = readFile(file);
                } catch (IOException e) {
                    // A failed read is only logged; kmlBytes keeps any earlier result or stays
                    // null.
                    e.printStackTrace();
                }
            }
        }
        return kmlBytes;
    }

    /**
     * Returns true only when Play Services reports SUCCESS. For user-fixable problems it also
     * shows the Play Services resolution dialog with request code 9000, and onCreate then skips
     * map setup entirely.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 9000).show();
            }
            return false;
        }
        return true;
    }

    private void showMapTypeDialog() {
        // Before onMapReady there is nothing to switch, so the button does nothing.
        if (map == null)
            return;
        String title = getString(R.string.harita_tipini_seciniz);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TrekkingTheme_AlertDialog);
        builder.setTitle(title);
        // The map type constants run NORMAL=1, SATELLITE=2, TERRAIN=3, HYBRID=4, so subtracting
        // one gives the label index. The default hybrid map gives 4-1=3, which checks "Hybrid".
        int checked = map.getMapType() - 1;
        builder.setSingleChoiceItems(mapTypeNames, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped label's index; 0 and any unexpected value fall to the
                // default and give the normal map.
                switch (which) {
                    case 1:
                        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                    case 2:
                        map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        break;
                    case 3:
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                    default:
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                }
                // Dismissing on selection makes the single-choice list act like a picker without
                // an OK button.
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Saved state takes priority over the intent so a recreated activity keeps the same track.
     * Values are Gson JSON strings under the same keys written in onSaveInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute(AppConstants.pageKey, "Parkur Harita Sayfas\u0131"));

        if (savedInstanceState != null) {
            track = new Gson().fromJson(savedInstanceState.getString(AppConstants.trackKey), Track.class);
            trackDir = new Gson().fromJson(savedInstanceState.getString(AppConstants.trackRouteDirectoryKey), File.class);
            location = new Gson().fromJson(savedInstanceState.getString(AppConstants.locationKey), Location.class);
        } else if (getIntent() != null) {
            // Assumes the intent carries extras; the three strings are decoded with Gson exactly
            // as in the saved-state branch.
            track = new Gson().fromJson(getIntent().getExtras().getString(AppConstants.trackKey), Track.class);
            trackDir = new Gson().fromJson(getIntent().getExtras().getString(AppConstants.trackRouteDirectoryKey), File.class);
            location = new Gson().fromJson(getIntent().getExtras().getString(AppConstants.locationKey), Location.class);
        }

        // When Play Services is unavailable, the map is never requested and map stays null. The
        // buttons are still wired below.
        if (checkPlayServices()) {
            SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (fragment != null) {
                fragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        setupMap(googleMap);
                    }
                });
            } else {
                Toast.makeText(this, "Error - Map Fragment was null!!", Toast.LENGTH_SHORT).show();
            }
        }

        FancyButton btnChangeMapStyle = findViewById(R.id.ButtonChangeMapStyle);
        btnChangeMapStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapTypeDialog();
            }
        });

        FancyButton toolbarBackButton = findViewById(R.id.ButtonActionbarBack);
        toolbarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Mirrors the restore branch of onCreate: each field is stored as a Gson JSON string under the
     * key onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(AppConstants.trackKey, new Gson().toJson(track));
        outState.putString(AppConstants.trackRouteDirectoryKey, new Gson().toJson(trackDir));
        outState.putString(AppConstants.locationKey, new Gson().toJson(location));
    }

    /**
     * Called from onMapReady. It stores the map first because drawRoute and showMapTypeDialog both
     * read the field. It enables all gestures, the compass and the my-location layer, starts in
     * hybrid mode, and then draws the route.
     */
    private void setupMap(GoogleMap googleMap) {
        this.map = googleMap;
        if (map != null) {
            map.getUiSettings().setScrollGesturesEnabled(true);
            map.getUiSettings().setAllGesturesEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setRotateGesturesEnabled(true);
            map.getUiSettings().setZoomGesturesEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
            map.setMyLocationEnabled(true);
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            drawRoute();
        }
    }

    /**
     * Reads the whole file into an array sized from file.length(). The first read may return fewer
     * bytes than asked, so the loop reads the rest into tmpBuff and copies each chunk to offset
     * size-remain. For example, with size 1000 and a first read of 600, remain is 400 and the next
     * chunk lands at offset 600.
     */
    byte[] readFile(File file) throws IOException {
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        byte[] tmpBuff = new byte[size];
        try (FileInputStream fis= new FileInputStream(file)) {
            int read = fis.read(bytes, 0, size);
            if (read < size) {
                int remain = size - read;
                while (remain > 0) {
                    read = fis.read(tmpBuff, 0, remain);
                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
                    remain -= read;
                }
            }
        }
        return bytes;
    }

    /**
     * Walks the feature tree depth-first, flattening nested Folders. Placemarks come back in
     * document order, which sets the order of the polyline vertices.
     */
    private List<Placemark> getPlacemarks(Container doc) {
        List<Placemark> placemarkList = new ArrayList<>();
        List<Feature> featureList = doc.getFeatureList();
        for (Feature feature : featureList) {
            if (feature instanceof Folder) {
                placemarkList.addAll(getPlacemarks((Folder) feature));
            }
            if (feature instanceof Placemark) {
                placemarkList.add((Placemark) feature);
            }
        }
        return placemarkList;
    }

    /**
     * Turns a style URL such as "#pin" into "pin-normal" by appending "-normal" and removing every
     * '#'. It then looks for a Style with that id and returns its icon href, prefixing trackDir
     * when the href has no "http". Returns "" when no style matches, and the last matching style
     * wins if several share the id.
     */
    private String getIconPath(Document doc, String iconName) {
        String styleId = iconName + "-normal";
        styleId = styleId.replace("#","");
        String iconPath = "";
        for (StyleSelector selector : doc.getStyleSelector()) {
            if (selector instanceof Style) {
                Style style = (Style) selector;
                if (styleId.equals(style.getId())) {
                    iconPath = style.getIconStyle().getIcon().getHref();
                    if (!iconPath.contains("http")) {
                        iconPath = trackDir + File.separator + iconPath;
                    }
                }
            }
        }
        return iconPath;
    }

    // Shows HTML marker snippets in a full-screen dialog instead of the default info window
    private class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * The inflater is accepted but not kept; the dialog inflates its layout by resource id.
         */
        MarkerInfoWindowAdapter(LayoutInflater layoutInflater) {}

        /**
         * Returning null keeps the default window frame, so the map asks getInfoContents for the
         * contents.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        /**
         * Snippets without "http" return null here, so the map shows its standard info window with
         * title and snippet. Snippets with a link instead open a full-screen dialog rendering the
         * snippet as HTML.
         */
        @Override
        public View getInfoContents(final Marker marker) {
            if (DialogManager.valueToString(marker.getSnippet()).contains("http")) {
                final Dialog dialog = new Dialog(MapActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.map_marker_info_window);

                final TextView txtViewTitle = dialog.findViewById(R.id.txtTitle);
                final WebView webViewSnippet = dialog.findViewById(R.id.txtSnippet);
                txtViewTitle.setText(DialogManager.valueToString(marker.getTitle()));
                webViewSnippet.getSettings().setJavaScriptEnabled(true);
                // The snippet is wrapped in a minimal HTML page whose viewport meta tag makes the
                // WebView scale content to the device width.
                String data = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head><body>" + marker.getSnippet();
                webViewSnippet.loadData(DialogManager.valueToString(data) + "</body></html>", "text/html", "UTF-8");
                dialog.show();

                // The hide is posted 100 ms later rather than done at once, because the map is
                // still showing this info window when it calls getInfoContents.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        marker.hideInfoWindow();
                    }
                }, 100);
            }

            // Also returned when the dialog is used, giving the default contents that the delayed
            // hide then removes.
            return null;
        }
    }
}
