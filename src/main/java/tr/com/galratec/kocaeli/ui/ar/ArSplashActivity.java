/*
 * Prepares the AR screen. After the permission and GPS checks it obtains one location fix, fetches
 * the AR tracks and launches ArActivity with both as JSON extras. The button leads to
 * ArPermissions, which calls back into checkGpsAndNavigate, and that starts requestLocation only
 * when the GPS provider is on. The first fix cancels the location request and sends the track
 * request with categoryId or with no category. On success the intent goes to LoadingTask. A
 * progress dialog covers the wait and is dismissed on location failure or when the track request
 * finishes.
 */
package tr.com.galratec.kocaeli.ui.ar;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.gson.Gson;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.base.SimpleLocationListener;
import com.yayandroid.locationmanager.configuration.Configurations;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.GetTracksForAgumentedRealityParameter;
import tr.com.galratec.kocaeli.api.results.ResultList;
import tr.com.galratec.kocaeli.api.results.TrackForAgumentedReality;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.dialog.LoadingTask;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.AugmentedRealityService;

public class ArSplashActivity extends AppCompatActivity {

    /**
     * Null until requestLocation first runs, which is why onDestroy checks it before releasing it.
     */
    private LocationManager locationManager;

    private FancyButton closeButton;
    private FancyButton showTracksButton;

    /**
     * 0 means no category; in that case it is sent as null and left out of the ArActivity intent.
     */
    private int categoryId;

    /**
     * Set on the first fix and never cleared, so only one fix in this activity's lifetime starts
     * the track request, and later location callbacks are ignored.
     */
    private boolean locationReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ar_splash_activity);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute(AppConstants.pageKey, "Ar Splash Sayfası")
        );

        // Saved state takes priority over the intent. getInt falls back to 0 when the key is
        // missing, which means no category.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getInt(AppConstants.categoryIdKey);
        } else if (getIntent() != null) {
            categoryId = getIntent().getIntExtra(AppConstants.categoryIdKey, 0);
        }

        closeButton = findViewById(R.id.ButtonKapat);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showTracksButton = findViewById(R.id.ButtonParkurlariGoruntule);
        showTracksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateArActivityClicked(v);
            }
        });

        TextView txtTitle = findViewById(R.id.TxtTitle);
        TextView txtDesc = findViewById(R.id.TxtDescription);

    }

    /**
     * Entry point for the show-tracks button; every further step goes through ArPermissions.
     */
    public void navigateArActivityClicked(View view) {
        ArPermissions.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results on, and ArPermissions acts only on request code 0.
        ArPermissions.onPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(AppConstants.categoryIdKey, categoryId);
    }

    /**
     * A request still waiting for its first fix is stopped with the screen.
     */
    @Override
    protected void onDestroy() {
        if (locationManager != null)
            locationManager.onDestroy();
        super.onDestroy();
    }

    private void requestLocation() {
        // Shown before the request starts, and dismissed in onLocationFailed or in onFinished of
        // the track request.
        DialogManager.getInstance(this).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));

        locationManager = new LocationManager.Builder(getApplicationContext())
                .configuration(Configurations.silentConfiguration(false))
                .activity(ArSplashActivity.this)
                .notify(new SimpleLocationListener() {
                    @Override
                    public void onLocationChanged(final Location location) {
                        // Moves the handling to the UI thread, where runnables run one after
                        // another, so the locationReceived check and set cannot interleave even if
                        // several fixes arrive quickly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!locationReceived) {
                                    // The manager is cancelled and released before the flag is
                                    // set, so it is finished once its first fix is used.
                                    locationManager.cancel();
                                    locationManager.onDestroy();
                                    locationReceived = true;

                                    GetTracksForAgumentedRealityParameter parameters = new GetTracksForAgumentedRealityParameter();

                                    // 0 is mapped to null so that the request carries no category
                                    // instead of category 0.
                                    if (categoryId != 0)
                                        parameters.categoryId = categoryId;
                                    else
                                        parameters.categoryId = null;

                                    AugmentedRealityService.getInstance().getTracksForAugmentedReality(ArSplashActivity.this, parameters, new ServiceErrorCallback<ResultList<TrackForAgumentedReality>>(ArSplashActivity.this) {

                                        @Override
                                        public void onSuccess(ResultList<TrackForAgumentedReality> result) {
                                            Intent intent = new Intent(ArSplashActivity.this, ArActivity.class);
                                            // Uses the same keys ArActivity reads. The location is
                                            // the fix captured by this listener call, not a newer
                                            // one.
                                            intent.putExtra(AppConstants.arPointsKey, new Gson().toJson(result.items));
                                            intent.putExtra(AppConstants.locationKey, new Gson().toJson(location));
                                            if (categoryId != 0)
                                                intent.putExtra(AppConstants.categoryIdKey, categoryId);

                                            LoadingTask loadingTask = new LoadingTask(ArSplashActivity.this, intent, true);
                                            loadingTask.execute();
                                        }

                                        @Override
                                        public void onFinished(boolean hasError, int statusCode) {
                                            // Closes the dialog opened in requestLocation once the
                                            // track request reports that it has finished.
                                            DialogManager.getInstance(ArSplashActivity.this).dismissProgress();
                                        }
                                    });

                                }
                            }
                        });
                    }

                    @Override
                    public void onLocationFailed(int type) {
                        DialogManager.getInstance(ArSplashActivity.this).dismissProgress();
                        DialogManager.getInstance(ArSplashActivity.this).showAlert(getString(R.string.app_name), getString(R.string.gps_bilgisi_alinamadi_lutfen_tekrar_deneyiniz), SweetAlertDialog.WARNING_TYPE);
                    }

                })
                .build();

        locationManager.get();
    }

    /**
     * Called by ArPermissions once all three permissions are held. Only the GPS provider is
     * checked, and when it is off the GPS dialog is shown and no location is requested.
     */
    public void checkGpsAndNavigate() {
        boolean gpsEnabled;

        android.location.LocationManager manager = (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
        gpsEnabled = manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

        if (gpsEnabled)
            requestLocation();
        else
            DialogManager.getInstance(this).showGpsDialog();
    }
}
