/*
 * Shows one track's details: text fields from the Track go into fixed TextViews, the long
 * description is rendered as HTML, and a graph image can be opened full screen. The track comes in
 * as JSON from the arguments set by newInstance or from the saved state. It is read in onCreate,
 * may be replaced in onActivityCreated, and is written back in onSaveInstanceState. Opening the
 * graph lets the screen rotate with the sensor, and closing the viewer locks it back to portrait.
 */
package tr.com.galratec.kocaeli.ui.trackdetail;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.google.gson.Gson;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.base.BaseFragment;
import tr.com.galratec.kocaeli.dialog.DialogManager;

public class TrackDetailFragment extends BaseFragment {

    private Track track;
    private HtmlTextView detailView;
    private TextView idealSeasonView, waterStatusView, structureView, distanceView, totalAscentView, totalDescentView, maxElevationView, minElevationView, graphView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state, when present, overrides the track that onCreate read from the arguments.
        if (savedInstanceState != null) {
            track = new Gson().fromJson(savedInstanceState.getString(AppConstants.trackKey), Track.class);
        }

        idealSeasonView = getView().findViewById(R.id.TxtIdealMevsim);
        waterStatusView = getView().findViewById(R.id.TxtIcmeSuyu);
        structureView = getView().findViewById(R.id.TxtParkurunYapisi);
        distanceView = getView().findViewById(R.id.TxtMesafe);
        totalAscentView = getView().findViewById(R.id.TxtToplamTirmanis);
        totalDescentView = getView().findViewById(R.id.TxtToplamInis);
        maxElevationView = getView().findViewById(R.id.TxtMaxRakim);
        minElevationView = getView().findViewById(R.id.TxtMinRakim);
        graphView = getView().findViewById(R.id.TxtGrafik);
        detailView = getView().findViewById(R.id.TxtDetail);

        idealSeasonView.setText(DialogManager.valueToString(track.trackSuitableSeason));
        waterStatusView.setText(DialogManager.valueToString(track.trackWaterStatus));
        structureView.setText(DialogManager.valueToString(track.trackStructure));
        distanceView.setText(DialogManager.valueToString(track.trackDistance));
        totalAscentView.setText(DialogManager.valueToString(track.trackTotalAscent));
        totalDescentView.setText(DialogManager.valueToString(track.trackTotalDescent));
        maxElevationView.setText(DialogManager.valueToString(track.trackMaxElevation));
        minElevationView.setText(DialogManager.valueToString(track.trackMinElevation));

        // With a graph file the label reads goster and opens the image. Without one it reads yok
        // and is shown with a normal typeface and a fixed colour, and it has no click handler.
        if (!TextUtils.isEmpty(track.graphicFile)) {
            graphView.setText(R.string.goster);
            graphView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGraphImage(DialogManager.valueToString(track.graphicFile));
                }
            });
        } else {
            graphView.setText(R.string.yok);
            graphView.setTypeface(graphView.getTypeface(), Typeface.NORMAL);
            graphView.setTextColor(Color.parseColor("#5c4a4a"));
        }

        // The long track description is rendered as HTML, not plain text.
        detailView.setHtml(DialogManager.valueToString(track.trackInformationText));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            track = new Gson().fromJson(getArguments().getString(AppConstants.trackKey), Track.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.track_tab_detail_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The track is saved as JSON so onActivityCreated can restore it after recreation.
        outState.putString(AppConstants.trackKey, new Gson().toJson(track));
    }

    public static TrackDetailFragment newInstance(Track track) {
        TrackDetailFragment fragment = new TrackDetailFragment();
        Bundle bundle = new Bundle();
        // Stores the track as JSON under trackKey, which onCreate reads back.
        bundle.putString(AppConstants.trackKey, new Gson().toJson(track));
        fragment.setArguments(bundle);
        return fragment;
    }

    private void openGraphImage(String url) {
        // Rotation follows the sensor while the image is open; the dismiss listener restores
        // portrait afterwards.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        List<String> images = new ArrayList<>();
        images.add(url);

        // The viewer shows a progress bar while loading and image_failure if the load fails.
        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setFailureImage(R.drawable.image_failure)
                .setProgressBarImage(new ProgressBarDrawable());

        // The list holds a single image, so the viewer starts at position 0.
        new ImageViewer.Builder<>(getActivity(), images)
                .setOnDismissListener(createDismissListener())
                .setCustomDraweeHierarchyBuilder(builder)
                .setStartPosition(0)
                .show();
    }

    private ImageViewer.OnDismissListener createDismissListener() {
        return new ImageViewer.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Locks the activity back to portrait once the viewer closes.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        };
    }
}
