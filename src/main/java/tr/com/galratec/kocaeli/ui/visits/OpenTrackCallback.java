/*
 * Handles the reply to a single-track request from the visits list: onSuccess turns the returned
 * track into JSON, puts it in an intent under AppConstants.trackKey and starts TrackDetailActivity
 * through a LoadingTask.
 */
package tr.com.galratec.kocaeli.ui.visits;

import android.content.Intent;

import com.google.gson.Gson;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.dialog.LoadingTask;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.ui.trackdetail.TrackDetailActivity;

class OpenTrackCallback extends ServiceErrorCallback<ResultSingle<Track>> {

    final VisitsActivity activity;

    OpenTrackCallback(VisitsActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResultSingle<Track> response) {
        Intent intent = new Intent(activity, TrackDetailActivity.class);
        intent.putExtra(AppConstants.trackKey, new Gson().toJson(response.result));
        new LoadingTask(activity, intent, false).execute();
    }

    @Override
    public void onFinished(boolean hasError, int statusCode) {
        // Closes the progress dialog that OpenTrackRunnable showed before the request, whatever
        // hasError and statusCode are.
        DialogManager.getInstance(activity).dismissProgress();
    }
}
