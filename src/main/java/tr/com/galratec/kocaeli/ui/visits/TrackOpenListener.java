/*
 * Row click listener that holds a visit and its activity and, on click, runs OpenTrackRunnable on
 * the UI thread to load and open that visit's track.
 */
package tr.com.galratec.kocaeli.ui.visits;

import android.view.View;

import tr.com.galratec.kocaeli.api.results.Visit;

class TrackOpenListener implements View.OnClickListener {

    final VisitsActivity activity;
    final Visit visit;

    TrackOpenListener(VisitsActivity activity, Visit visit) {
        this.activity = activity;
        this.visit = visit;
    }

    @Override
    public void onClick(View view) {
        activity.runOnUiThread(new OpenTrackRunnable(this));
    }
}
