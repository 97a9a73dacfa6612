/*
 * Shows a track's weather page in a WebView that loads track.weatherUrl with JavaScript on and
 * caching off. The track arrives as JSON in the arguments and is restored from saved state like in
 * the other tabs. A tinted spinner is shown while a page loads and hidden when it finishes. Load
 * errors only stop the page; no message is shown to the user.
 */
package tr.com.galratec.kocaeli.ui.trackdetail;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.base.BaseFragment;
import tr.com.galratec.kocaeli.dialog.DialogManager;

public class TrackWeatherFragment extends BaseFragment {
    private Track track;

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state replaces the track read from the arguments in onCreate when the fragment is
        // recreated.
        if(savedInstanceState != null) {
            Gson gson = new Gson();
            track = gson.fromJson(savedInstanceState.getString(AppConstants.trackKey), Track.class);
        }

        webView = getView().findViewById(R.id.web_view);
        progressBar = getView().findViewById(R.id.progressBar);
        // Multiply mode tints the indeterminate spinner with a fixed colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#f8ad2b"), PorterDuff.Mode.MULTIPLY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network, so no stored copy of the page is
        // reused.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.loadUrl(DialogManager.valueToString(track.weatherUrl));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner becomes visible again for each new page, including links followed
                // inside the view.
                progressBar.setVisibility(View.VISIBLE);
            }

            // Error callback used on devices before API 23. It simply stops loading.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // WebViewClient's default handling cancels the request that had the certificate
                // error, and loading is then stopped.
                super.onReceivedSslError(view, handler, error);
                view.stopLoading();
            }

            // This overload fires for any failed resource; only a failed main frame stops the
            // page.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame())
                    view.stopLoading();
            }
        });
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
        return inflater.inflate(R.layout.track_tab_weather_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        outState.putString(AppConstants.trackKey, gson.toJson(track));
    }

    /**
     * Serializes the track into the arguments so it survives recreation; onCreate reads it back.
     */
    public static TrackWeatherFragment newInstance(Track track) {
        TrackWeatherFragment fragment = new TrackWeatherFragment();

        Gson gson = new Gson();
        Bundle args = new Bundle();
        args.putString(AppConstants.trackKey, gson.toJson(track));
        fragment.setArguments(args);
        return fragment;
    }
}
