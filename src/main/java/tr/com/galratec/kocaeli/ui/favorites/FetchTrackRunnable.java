/*
 * Loads one favorite's full track after its row is tapped. It builds a GetTrackParameter from the
 * member token and the Favorite's trackId, shows a progress dialog, and calls
 * TrackService.getTrack with a TrackDetailCallback that opens the detail screen and later
 * dismisses the dialog.
 */
package tr.com.galratec.kocaeli.ui.favorites;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.GetTrackParameter;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.service.TrackService;

class FetchTrackRunnable implements Runnable {

    final OpenTrackClickListener listener;

    FetchTrackRunnable(OpenTrackClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        GetTrackParameter parameter = new GetTrackParameter();
        parameter.token = MemberService.getInstance().getToken(listener.activity);
        parameter.trackId = listener.favorite.trackId;
        DialogManager.getInstance(listener.activity).showProgress(listener.activity.getString(R.string.isleniyor), listener.activity.getString(R.string.lutfen_bekleyiniz));
        // The callback keeps this runnable to reach the activity through listener.
        TrackService.getInstance().getTrack(listener.activity, parameter, new TrackDetailCallback(this, listener.activity));
    }
}
