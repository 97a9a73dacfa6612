/*
 * Row click handler holding the activity and tapped Favorite; a click posts a FetchTrackRunnable,
 * which reads both fields, to the UI thread.
 */
package tr.com.galratec.kocaeli.ui.favorites;

import android.view.View;

import tr.com.galratec.kocaeli.api.results.Favorite;

class OpenTrackClickListener implements View.OnClickListener {

    final FavoritesActivity activity;
    final Favorite favorite;
    OpenTrackClickListener(FavoritesActivity activity, Favorite favorite){
        this.activity=activity;
        this.favorite=favorite;
    }

    @Override
    public void onClick(View v) {
        activity.runOnUiThread(new FetchTrackRunnable(this));
    }
}
