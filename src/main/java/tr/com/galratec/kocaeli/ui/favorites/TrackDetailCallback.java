/*
 * Handles the track request started by FetchTrackRunnable. On success it puts the Track,
 * serialized with Gson under AppConstants.trackKey, into an Intent for TrackDetailActivity and
 * hands it to a LoadingTask. onFinished dismisses the progress dialog the runnable showed. The
 * activity is reached through runnable.listener.activity.
 */
package tr.com.galratec.kocaeli.ui.favorites;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.dialog.LoadingTask;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.ui.trackdetail.TrackDetailActivity;

class TrackDetailCallback extends ServiceErrorCallback<ResultSingle<Track>> {

    final FetchTrackRunnable runnable;

    TrackDetailCallback(FetchTrackRunnable runnable, Context context) {
        super(context);
        this.runnable=runnable;
    }

    @Override
    public void onSuccess(ResultSingle<Track> response) {
        final Intent intent = new Intent(runnable.listener.activity, TrackDetailActivity.class);
        // The detail screen receives JSON, so it must parse it back with Gson into a Track.
        intent.putExtra(AppConstants.trackKey, new Gson().toJson(response.result));
        new LoadingTask(runnable.listener.activity, intent, false).execute();
    }

    @Override
    public void onFinished(boolean failed, int statusCode) {
        // Called with failed set either way, so the dialog closes on failure as well.
        DialogManager.getInstance(runnable.listener.activity).dismissProgress();
    }
}
