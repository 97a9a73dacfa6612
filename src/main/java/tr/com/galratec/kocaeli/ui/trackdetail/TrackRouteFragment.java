/*
 * Provides a track's navigation actions: sending its coordinates to Google Maps, marking it
 * visited on the server, and downloading its route archive to open in MapActivity. The route flow
 * runs as a chain. openRoute checks permissions through TrackPermissions, ensureGpsAndLocate
 * checks that GPS is on, and requestLocation waits for one fix. downloadRoute then fetches
 * track.directionFile in a RouteDownloadTask, whose onPostExecute unpacks the zip into a per-track
 * folder and starts MapActivity with the track, the fix and the folder. The locating flag stops a
 * second fix from starting another download until the current one has ended. The track is carried
 * as JSON in the arguments and in saved state.
 */
package tr.com.galratec.kocaeli.ui.trackdetail;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.gson.Gson;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.base.SimpleLocationListener;
import com.yayandroid.locationmanager.configuration.Configurations;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import mehdi.sakout.fancybuttons.FancyButton;

import org.zeroturnaround.zip.ZipException;
import org.zeroturnaround.zip.ZipUtil;
import org.zeroturnaround.zip.commons.FileUtils;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.api.parameters.AddMemberVisitParameter;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.api.results.Visited;
import tr.com.galratec.kocaeli.base.BaseFragment;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.dialog.LoadingTask;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.ui.trackdetailmap.MapActivity;

public class TrackRouteFragment extends BaseFragment {
    private Track track;

    private FancyButton goHereButton;
    private FancyButton routeButton;
    private FancyButton visitedButton;

    /**
     * Set when the first fix is taken and cleared at the end of onPostExecute; while it is set,
     * further fixes are ignored.
     */
    private boolean locating = false;
    /**
     * The fix that started the current download; it is passed to MapActivity as JSON.
     */
    private Location location;
    /**
     * The current location request, or null before the first one. It is replaced on each request
     * and stopped in onDestroy.
     */
    private LocationManager locationManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state replaces the track read from the arguments when the fragment is recreated.
        if(savedInstanceState != null) {
            Gson gson = new Gson();
            track = gson.fromJson(savedInstanceState.getString(AppConstants.trackKey), Track.class);
        }

        goHereButton = getView().findViewById(R.id.ButtonBeniBurayaGotur);
        goHereButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a Maps directions link to the track's coordinates; latitude 40.7 and
                // longitude 29.9 give daddr=40.7,29.9. Setting the class name sends the intent
                // straight to the Maps app instead of letting the user choose.
                String uri = "http://maps.google.com/maps?daddr=" + track.trackLatitude + "," + track.trackLongitude;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
        });

        routeButton = getView().findViewById(R.id.ButtonRotaveHarita);
        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRoute(view);
            }
        });

        visitedButton = getView().findViewById(R.id.ButtonZiyaretEttiklerimeEkleCikar);
        visitedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a stored token a login prompt is shown and no request is made.
                if (MemberService.getInstance().hasToken(getActivity())) {
                    // The progress dialog opened here is closed in onFinished.
                    DialogManager.getInstance(getActivity()).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));

                    final AddMemberVisitParameter parameter = new AddMemberVisitParameter();
                    parameter.trackId = track.trackId;
                    parameter.token = MemberService.getInstance().getToken(getActivity());

                    MemberService.getInstance().addVisit(getActivity(), parameter, new ServiceErrorCallback<ResultSingle<Visited>>(getActivity()) {
                        @Override
                        public void onSuccess(final ResultSingle<Visited> result) {
                            if (TrackRouteFragment.this.getActivity() == null)
                                return;
                            TrackRouteFragment.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Receivers of localBroadcastAction get this fragment's track
                                    // JSON, with isVisited as the server answered.
                                    track.isVisited = result.result.isVisited;
                                    Intent intent = new Intent(AppConstants.localBroadcastAction);
                                    intent.putExtra("KEY_RESULT_DATA", new Gson().toJson(track));

                                    LocalBroadcastManager.getInstance(TrackRouteFragment.this.getActivity()).sendBroadcast(intent);

                                    // Label and icon follow the server's isVisited value, so after
                                    // adding, the button offers removal, and after removing, it
                                    // offers adding.
                                    if(result.result.isVisited){
                                        visitedButton.setText(getString(R.string.ziyaret_ettiklerimden_cikar));
                                        visitedButton.setIconResource(R.drawable.ziyaret_ettiklerimden_cikar_icon);
                                    }else {
                                        visitedButton.setText(getString(R.string.ziyaret_ettiklerime_ekle));
                                        visitedButton.setIconResource(R.drawable.ziyaret_ettiklerime_ekle_icon);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFinished(boolean hasError, int error) {
                            DialogManager.getInstance(TrackRouteFragment.this.getActivity()).dismissProgress();
                        }
                    });
                }else{
                    DialogManager.getInstance(getActivity()).showLoginPrompt(getActivity());
                }
            }
        });

        // The first label and icon come from the track as received; the click callback repeats the
        // same two branches after each server answer.
        if(track.isVisited){
            visitedButton.setText(getString(R.string.ziyaret_ettiklerimden_cikar));
            visitedButton.setIconResource(R.drawable.ziyaret_ettiklerimden_cikar_icon);
        }else {
            visitedButton.setText(getString(R.string.ziyaret_ettiklerime_ekle));
            visitedButton.setIconResource(R.drawable.ziyaret_ettiklerime_ekle_icon);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Gson gson = new Gson();
            track = gson.fromJson(getArguments().getString(AppConstants.trackKey), Track.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.track_tab_route_fragment, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Passes the answer on so that TrackPermissions can continue the route flow when its
        // request code matches.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TrackPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        outState.putString(AppConstants.trackKey, gson.toJson(track));
    }

    @Override
    public void onDestroy() {
        // A request still waiting for its first fix is stopped with the screen.
        if (locationManager != null)
            locationManager.onDestroy();
        super.onDestroy();
    }

    /**
     * Builds a new manager for each request, after stopping the one before. The listener cancels
     * and destroys it after the first fix or a failure.
     */
    private void requestLocation() {
        LocationConfiguration configuration = Configurations.silentConfiguration(false);

        // The earlier manager is stopped first so it cannot deliver a fix into the new request.
        if (locationManager != null)
            locationManager.onDestroy();

        locationManager = new LocationManager.Builder(getActivity().getApplicationContext())
                .configuration(configuration)
                .activity(getActivity())
                .notify(new SimpleLocationListener() {
                    @Override
                    public void onLocationChanged(Location newLocation) {
                        // The locating check also blocks any fix that comes in before
                        // onPostExecute resets the flag, so only one download runs at a time.
                        if (!locating) {
                            locationManager.cancel();
                            locationManager.onDestroy();
                            locating = true;

                            location = newLocation;
                            downloadRoute();
                        }
                    }

                    @Override
                    public void onLocationFailed(int type) {
                        // No download starts and locating is left unchanged, so the user can press
                        // the route button again.
                        locationManager.onDestroy();
                        DialogManager.getInstance(getActivity()).showAlert(
                                getString(R.string.app_name),
                                getString(R.string.gps_bilgisi_alinamadi_lutfen_tekrar_deneyiniz),
                                SweetAlertDialog.WARNING_TYPE);
                    }
                })
                .build();

        // Starts the request; its outcome arrives in the listener above.
        locationManager.get();
    }

    /**
     * Downloads the route zip on a background thread, then writes and unpacks it on the UI thread.
     * The URL comes from the constructor.
     */
    private class RouteDownloadTask extends AsyncTask<String, Void, byte[]> {
        private final String url;

        RouteDownloadTask(String url) {
            this.url = url;
        }

        @Override
        protected byte[] doInBackground(String... params) {
            // Reads 16384-byte chunks until end of stream. Any IOException returns null, which
            // onPostExecute reports as a failed download.
            try (InputStream input = new URL(this.url).openStream()) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int bufferSize = 16384;
                byte[] data = new byte[bufferSize];
                int count;
                while ((count = input.read(data, 0, bufferSize)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                return output.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed at the end of onPostExecute, as long as the
            // activity still exists at that point.
            DialogManager.getInstance(getActivity()).showProgress(getString(R.string.yukleniyor), getString(R.string.lutfen_bekleyiniz));
        }

        @Override
        protected void onPostExecute(byte[] zipBytes) {
            // The screen may be gone by the time the download ends; then nothing is shown.
            if (getActivity() == null)
                return;
            // Null means the download failed; then the user is told and the flag and the dialog
            // are reset.
            if (zipBytes != null) {
                try {
                    // Each track gets its own folder, Track_<trackId>, under the app's internal
                    // files directory; for example, trackId 12 gives Track_12, which holds 12.zip
                    // until it is unpacked. Any older folder is deleted first so files from an
                    // earlier route do not mix in.
                    File routeDirectory  = new File(getActivity().getFilesDir() + File.separator + "Track_" + track.trackId);
                    if(routeDirectory.exists()){
                        FileUtils.deleteDirectory(routeDirectory);
                    }
                    routeDirectory.mkdir();

                    File mapFile = new File(routeDirectory, track.trackId + ".zip");
                    if(mapFile.exists()){
                        mapFile.delete();
                    }
                    mapFile.createNewFile();

                    // The whole zip is written, then unpacked into the same folder and deleted, so
                    // only its contents remain.
                    try (FileOutputStream output = new FileOutputStream(mapFile, true)) {
                        output.write(zipBytes);
                    }

                    // Unpack file
                    ZipUtil.unpack(mapFile, routeDirectory);
                    mapFile.delete();

                    // The track, the fix and the folder are serialized with Gson, and the intent
                    // is handed to LoadingTask.
                    Gson gson = new Gson();
                    Intent intent = new Intent(getActivity(), MapActivity.class);
                    intent.putExtra(AppConstants.trackKey, gson.toJson(track));
                    intent.putExtra(AppConstants.locationKey, gson.toJson(location));
                    intent.putExtra(AppConstants.trackRouteDirectoryKey, gson.toJson(routeDirectory));
                    new LoadingTask(getActivity(), intent, false).execute();
                } catch (IOException | ZipException e) {
                    DialogManager.getInstance(getActivity()).showAlert(
                            getString(R.string.bilgilendirme),
                            getString(R.string.dosya_formati_uygun_degil),
                            SweetAlertDialog.WARNING_TYPE);
                }
            } else {
                DialogManager.getInstance(getActivity()).showAlert(
                        getString(R.string.app_name),
                        getString(R.string.network_error),
                        SweetAlertDialog.ERROR_TYPE);
            }

            // Reached after success and after either failure, so a later route request can take a
            // new fix.
            locating = false;
            DialogManager.getInstance(getActivity()).dismissProgress();
        }
    }

    private void downloadRoute() {
        // track.directionFile is used as the download URL.
        new RouteDownloadTask(track.directionFile).execute();
    }

    /**
     * Stores the track as JSON in the arguments; onCreate reads it back.
     */
    public static TrackRouteFragment newInstance(Track track) {
        TrackRouteFragment fragment = new TrackRouteFragment();

        Gson gson = new Gson();
        Bundle args = new Bundle();
        args.putString(AppConstants.trackKey, gson.toJson(track));
        fragment.setArguments(args);
        return fragment;
    }

    public void openRoute(View view){
        TrackPermissions.requestPermissionsAndStart(this);
    }

    /**
     * Runs once the permissions are held. With GPS off, the GPS dialog is shown and no location
     * request starts.
     */
    public void ensureGpsAndLocate() {
        android.location.LocationManager systemLocationManager = (android.location.LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (systemLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))
            requestLocation();
        else
            DialogManager.getInstance(getActivity()).showGpsDialog();
    }
}
