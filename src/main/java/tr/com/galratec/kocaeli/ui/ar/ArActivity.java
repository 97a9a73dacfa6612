/*
 * Shows tracks around the user as camera-overlay markers and as points on a radar. The track list
 * and the user's Location arrive as Gson JSON strings, taken from saved state when the activity is
 * recreated and otherwise from the launch intent. createWorld and setUpRadar turn each track into
 * a PointOverlay and a RadarPoint, both keyed by trackId, and orientation readings are forwarded
 * to the radar. At most one marker is selected at a time. ArMarkerAdapter builds a popup only for
 * that marker, and tapping the popup loads the full Track through TrackService and opens
 * TrackDetailActivity.
 */
package tr.com.galratec.kocaeli.ui.ar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beyondar.android.fragment.BeyondarFragmentSupport;
import com.beyondar.android.opengl.util.LowPassFilter;
import com.beyondar.android.util.location.BeyondarLocationManager;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;

import app.flow.OnItemTouchListener;
import app.flow.OnItemsLoadedListener;
import app.flow.OverlayCallback;
import app.flow.ViewRecycler;
import map.overlay.Overlay;
import map.overlay.OverlayManager;
import map.overlay.PointOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.GetTrackParameter;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.api.results.TrackForAgumentedReality;
import tr.com.galratec.kocaeli.base.BaseActivity;
import tr.com.galratec.kocaeli.components.appuntaradar.RadarView;
import tr.com.galratec.kocaeli.components.appuntaradar.RadarViewScanner;
import tr.com.galratec.kocaeli.components.appuntaradar.model.PointStyle;
import tr.com.galratec.kocaeli.components.appuntaradar.model.RadarPoint;
import tr.com.galratec.kocaeli.components.appuntaradar.sensor.Orientation;
import tr.com.galratec.kocaeli.components.appuntaradar.sensor.OrientationSensor;
import tr.com.galratec.kocaeli.components.appuntaradar.utils.PositionUtils;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.dialog.LoadingTask;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.service.TrackService;
import tr.com.galratec.kocaeli.ui.trackdetail.TrackDetailActivity;

public class ArActivity extends BaseActivity implements OnItemsLoadedListener, OrientationSensor.OnOrientationChangedListener {

    /**
     * Set only in onCreate and never updated afterwards. createWorld, setUpRadar and every popup's
     * distance all read this one fix.
     */
    private Location userLocation;
    private OverlayManager world;
    /**
     * Holds the selected marker or nothing. onItemsLoaded and the touch listener change it, and
     * obtainView reads it.
     */
    private List<Overlay> selectedItems;
    private FancyButton closeButton;
    private RadarView radarView;
    private OrientationSensor orientationSensor;

    /**
     * Starts empty and is replaced in onCreate by the deserialized list. The overlays and radar
     * points are built from it, and findTrackById searches it.
     */
    private List<TrackForAgumentedReality> tracks = new ArrayList<>();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ar_activity);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute(AppConstants.pageKey, "Ar Sayfası")
        );

        // Saved state wins over the intent, so a recreated activity reuses what
        // onSaveInstanceState wrote instead of the launch extras. Both paths use the same two
        // keys.
        if (savedInstanceState != null) {
            userLocation = new Gson().fromJson(savedInstanceState.getString(AppConstants.locationKey), Location.class);
            // The TypeToken keeps the generic element type that erasure would hide from Gson, so
            // each element becomes a TrackForAgumentedReality rather than a generic map.
            tracks = new Gson().fromJson(savedInstanceState.getString(AppConstants.arPointsKey), new TypeToken<ArrayList<TrackForAgumentedReality>>() {
            }.getType());
        } else if (getIntent() != null) {
            // These strings are the JSON that ArSplashActivity puts into the intent under the same
            // keys.
            userLocation = new Gson().fromJson(getIntent().getExtras().getString(AppConstants.locationKey), Location.class);
            tracks = new Gson().fromJson(getIntent().getStringExtra(AppConstants.arPointsKey), new TypeToken<ArrayList<TrackForAgumentedReality>>() {
            }.getType());
        }

        closeButton = findViewById(R.id.ButtonKapat);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The synchronized wrapper makes each single call such as contains, add or clear take the
        // list's lock. The selection is read by the adapter and changed by the listeners.
        selectedItems = Collections.synchronizedList(new ArrayList<Overlay>());

        BeyondarFragmentSupport beyondarFragment = (BeyondarFragmentSupport) getSupportFragmentManager().findFragmentById(R.id.beyondarFragment);


        beyondarFragment.a(this);

        //Set our own custom adapter for the markers
        beyondarFragment.a(new ArMarkerAdapter(this));

        // Must follow the restore above, because createWorld and setUpRadar both read
        // userLocation and tracks.
        world = createWorld(this);
        // setUpRadar also creates orientationSensor, which onResume and onPause use. onCreate
        // always runs before either of them, so the field is set by then.
        setUpRadar();

        beyondarFragment.e(25f);

        beyondarFragment.b(2500f);

        beyondarFragment.d(100000f);
        beyondarFragment.c(100000f);

        // ALPHA is a static field, so this value applies to every LowPassFilter user in the
        // process, not only to this screen.
        LowPassFilter.ALPHA = 0.02f;

        beyondarFragment.a(world);
        beyondarFragment.a(false);

        // A touch empties the selection. After that, obtainView returns null for every marker
        // until onItemsLoaded selects one again.
        beyondarFragment.a(new OnItemTouchListener() {
            @Override
            public void onItemTouch(MotionEvent motionEvent, OverlayCallback
                    callback) {
                selectedItems.clear();
            }
        });
    }

    @Override
    protected void onPause() {
        // Disable location and sensors
        super.onPause();
        // These static calls pair with enable and start in onResume.
        BeyondarLocationManager.disable();
        orientationSensor.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        BeyondarLocationManager.enable();
        orientationSensor.start(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written as JSON under the keys onCreate reads back, in the same form as the launch
        // intent.
        savedInstanceState.putString(AppConstants.locationKey, new Gson().toJson(userLocation));
        savedInstanceState.putString(AppConstants.arPointsKey, new Gson().toJson(tracks));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Create a world with the tracks as geo objects around the user's location.
     */
    public OverlayManager createWorld(Context context) {
        // The world's starting centre is the fix restored in onCreate. The world is also
        // registered with BeyondarLocationManager, which gets the system LOCATION_SERVICE.
        OverlayManager world = new OverlayManager(context);

        BeyondarLocationManager.addWorldLocationUpdate(world);
        BeyondarLocationManager.setLocationManager((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        world.setLatLon(userLocation.getLatitude(), userLocation.getLongitude());
        world.setDefaultIcon(R.drawable.ar_default_icon);

        // Each marker is built with its trackId. The adapter later finds the track through
        // findTrackById(geoObj.getKey()), which matches on trackId.
        for (TrackForAgumentedReality track : tracks) {
            PointOverlay onePoint = new PointOverlay(track.trackId);
            onePoint.setLatLon(track.trackLatitude, track.trackLongitude);
            // The description carries the category's AR icon value and the title carries the track
            // name. The popup reads the track's own fields, not these.
            onePoint.setDescription(track.categoryArIcon);
            onePoint.setTitle(track.trackName);


            world.addOverlay(onePoint);
        }
        return world;
    }

    /**
     * Sets up the radar and the orientation sensor: one radar point per
     * track, plus the user's own position.
     */
    public void setUpRadar() {
        RadarViewScanner scanner = findViewById(R.id.radar_view_scanner);
        scanner.setSearching(true);

        // Registers this activity as the listener, so each reading reaches onOrientationChanged
        // and from there radarView.
        orientationSensor = new OrientationSensor(this);
        orientationSensor.setMode(OrientationSensor.MODE_ROTATION_VECTOR);
        orientationSensor.setOnOrientationChangedListener(this);
        orientationSensor.start(this);

        radarView = findViewById(R.id.radar_view);
        radarView.setMaxDistance(95000);

        PointStyle pointStyle = new PointStyle();

        List<RadarPoint> radarPoints = new ArrayList<>();
        // Each point carries trackId, the same id used as the AR overlay key, plus trackName, and
        // all points share one PointStyle.
        for (TrackForAgumentedReality track : tracks) {
            RadarPoint radarPoint = new RadarPoint(track.trackId, PositionUtils.createPosition(track.trackLatitude, track.trackLongitude, 30), pointStyle, track.trackName);
            radarPoints.add(radarPoint);
        }

        radarView.setPoints(radarPoints);

        radarView.setRotableBackground(R.drawable.radar_compass);

        // Set after the points, from the same single fix the world was centred on.
        radarView.setPosition(PositionUtils.createPosition(userLocation.getLatitude(), userLocation.getLongitude()));
    }



    /**
     * Only the first loaded item counts, and an empty list changes nothing. Selection is a toggle:
     * with [A] selected, items [A, ...] empty the list, and items [B] replace A with B, so the
     * list never holds more than one overlay.
     */
    @Override
    public void onItemsLoaded(ArrayList<Overlay> items) {
        if (items.size() == 0) {
            return;
        }

        Overlay overlay = items.get(0);

        if (selectedItems.contains(overlay)) {
            selectedItems.remove(overlay);
        } else {
            selectedItems.clear();
            selectedItems.add(overlay);
        }
    }

    /**
     * An inner class, so it reads the activity's tracks, selectedItems and userLocation directly.
     */
    private class ArMarkerAdapter extends ViewRecycler {

        LayoutInflater inflater;

        private ArMarkerAdapter(Context context) {
            super(context);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A linear scan that returns the first track whose trackId equals the overlay key. Null
         * entries are skipped, and null is returned when nothing matches, a case obtainView
         * checks.
         */
        private TrackForAgumentedReality findTrackById(long id) {
            for (int index = 0; index < tracks.size(); index++) {
                TrackForAgumentedReality track = tracks.get(index);
                if (track != null && track.trackId == id)
                    return tracks.get(index);
            }
            return null;
        }

        /**
         * Takes metres, which is what SphericalUtil.computeDistanceBetween returns. Below 1 it
         * switches to mm (0.5 gives 500.0 mm), and above 1000 it switches to km (2500 gives 2.5
         * km). Exactly 1000 stays 1000.0 m because both bounds are strict. The R.string.mesafe
         * text follows the unit.
         */
        private String formatDistance(double mesafe) {
            String birim = "m";
            if (mesafe < 1.0) {
                mesafe = mesafe * 1000;
                birim = "mm";
            } else if (mesafe > 1000.0) {
                mesafe = mesafe / 1000;
                birim = "km";
            }
            return String.format(Locale.getDefault(), "%2.1f %s %s", mesafe, birim, getString(R.string.mesafe));
        }

        /**
         * Posted to the UI thread because it shows the progress dialog. The token comes from
         * MemberService for this activity.
         */
        private void openTrack(TrackForAgumentedReality parkur) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GetTrackParameter parameters = new GetTrackParameter();
                    parameters.token = MemberService.getInstance().getToken(ArActivity.this);
                    parameters.trackId = parkur.trackId;

                    DialogManager.getInstance(ArActivity.this).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));

                    // TrackService calls onFinished after both success and failure, so the dialog
                    // closes either way. onSuccess unwraps result.result so that only the Track is
                    // passed on as JSON.
                    TrackService.getInstance().getTrack(ArActivity.this, parameters, new ServiceErrorCallback<ResultSingle<Track>>(ArActivity.this) {

                        @Override
                        public void onSuccess(ResultSingle<Track> result) {
                            Intent intent = new Intent(ArActivity.this, TrackDetailActivity.class);
                            intent.putExtra(AppConstants.trackKey, new Gson().toJson(result.result));
                            LoadingTask loadingTask = new LoadingTask(ArActivity.this, intent, false);
                            loadingTask.execute();
                        }

                        @Override
                        public void onFinished(boolean hasError, int statusCode) {
                            DialogManager.getInstance(ArActivity.this).dismissProgress();
                        }
                    });
                }
            });
        }

        /**
         * Returns null for any overlay not in selectedItems, so only the selected marker gets a
         * popup. A recycled convertView is reused, otherwise the layout is inflated. If no track
         * matches the key, the view keeps the texts, images and listeners it already had.
         */
        @Override
        public View obtainView(final Overlay geoObj, View convertView, ViewGroup parent) {

            View v = convertView;

            if (!selectedItems.contains(geoObj)) {
                return null;
            }

            if (v == null) {
                v = inflater.inflate(R.layout.ar_activity_popup_item, null);
            }

            SimpleDraweeView imgParkur = v.findViewById(R.id.ImgParkurImage);
            SimpleDraweeView imgIcon = v.findViewById(R.id.ImgParkurIcon);
            TextView txtParkur = v.findViewById(R.id.TxtParkurAdi);
            TextView txtMesafe = v.findViewById(R.id.TxtParkuUzaklik);
            FancyButton goToParkur = v.findViewById(R.id.ButtonParkuraBasla);

            TrackForAgumentedReality parkur = findTrackById(geoObj.getKey());
            if (parkur != null) {

                LatLng origin = new LatLng(parkur.trackLatitude, parkur.trackLongitude);

                LatLng userOrigin = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                // Spherical distance in metres from the stored fix, not from a live location.
                double distance = SphericalUtil.computeDistanceBetween(userOrigin, origin);

                txtMesafe.setText(formatDistance(distance));
                txtParkur.setText(parkur.trackName);

                imgIcon.setImageURI(parkur.categoryIcon);
                imgParkur.setImageURI(parkur.trackImage);


                final TrackForAgumentedReality finalParkur = parkur;

                // The whole popup and its button both open the same track.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openTrack(finalParkur);
                    }
                });

                goToParkur.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openTrack(finalParkur);
                    }
                });

            }
            formatDistance(geoObj.getDistance());

            v.bringToFront();
            v.setVisibility(View.VISIBLE);

            return v;
        }
    }

    /**
     * Called by orientationSensor, which setUpRadar registered with this activity as its listener.
     */
    @Override
    public void onOrientationChanged(Orientation orientation) {
        radarView.setOrientation(orientation);
    }
}
