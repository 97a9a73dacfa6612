/*
 * Run on the UI thread by TrackOpenListener, it builds a track request from the stored member
 * token and the clicked visit's trackId, shows a progress dialog and asks TrackService for the
 * track, passing an OpenTrackCallback that opens the detail screen and dismisses that dialog.
 */
package tr.com.galratec.kocaeli.ui.visits;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.GetTrackParameter;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.service.TrackService;

class OpenTrackRunnable implements Runnable {

    final TrackOpenListener trackOpenListener;

    OpenTrackRunnable(TrackOpenListener trackOpenListener) {
        this.trackOpenListener = trackOpenListener;
    }

    @Override
    public void run() {

        GetTrackParameter parameter = new GetTrackParameter();
        parameter.token = MemberService.getInstance().getToken(trackOpenListener.activity);
        parameter.trackId = trackOpenListener.visit.trackId;

        // Shown before the call, so the callback has a dialog to close.
        DialogManager.getInstance(trackOpenListener.activity)
                .showProgress(trackOpenListener.activity.getString(R.string.isleniyor),
                        trackOpenListener.activity.getString(R.string.lutfen_bekleyiniz));

        TrackService.getInstance()
                .getTrack(trackOpenListener.activity, parameter,
                        new OpenTrackCallback(trackOpenListener.activity));
    }
}
