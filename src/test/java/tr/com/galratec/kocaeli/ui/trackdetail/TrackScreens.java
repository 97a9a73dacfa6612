/*
 * Shared steps for the track screens' tests, built on Robolectric and the test server. track
 * fetches a track with the stored session's token, and detail and open turn it into a running
 * detail screen. tab finds a fragment's view by type, while clickPopup, find and awaitDialogTexts
 * reach into popup windows and dialogs. logInNewMember changes the stored session, so tracks
 * fetched after it carry that member's own flags and points.
 */
package tr.com.galratec.kocaeli.ui.trackdetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.Outcome;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.api.parameters.GetTrackParameter;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.service.TrackService;
import tr.com.galratec.kocaeli.ui.main.MainActivity;
import tr.com.galratec.kocaeli.ui.main.MainActivityTest;

/** Shared steps of the track screens' tests: a track from the server, its detail screen, its tabs, popups and dialogs. */
public final class TrackScreens {
    /** The track as the server gives it to the stored session (or to a guest). */
    public static Track track(int id) {
        Context app = RuntimeEnvironment.getApplication();
        GetTrackParameter parameter = new GetTrackParameter();
        parameter.trackId = id;
        // The token makes per-member fields such as isFavorite reflect the stored session.
        parameter.token = MemberService.getInstance().getToken(app);
        return Outcome.<ResultSingle<Track>>await(app, o -> TrackService.getInstance().getTrack(app, parameter, o)).result.result;
    }

    /** Registers a new member and keeps the session, as the login screen does. */
    public static void logInNewMember() {
        Context app = RuntimeEnvironment.getApplication();
        // nanoTime keeps each email unique, so every call registers a fresh member with no earlier
        // comments, favorites or visits.
        String email = "t" + System.nanoTime() + "@example.com";
        MainActivityTest.register(app, email, "Gizli123", "Can", "Deniz");
        MainActivityTest.logIn(app, email, "Gizli123");
    }

    /** Opens the home screen's drawer, taps the row with this text and returns the intent of the screen it starts. */
    public static Intent fromDrawer(String text, Class<? extends Activity> screen) {
        MainActivity main = MainActivityTest.openHome(Robolectric.buildActivity(MainActivity.class));
        MainActivityTest.openMenu(main);
        Intent intent = MainActivityTest.tapMenu(main, text);
        // Fails the test unless the drawer row started the expected screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The intent that opens the track's detail screen, with the track as JSON. */
    public static Intent detail(Track track) {
        // The whole track is serialized with Gson under trackKey, the extra the detail screen is
        // opened with.
        return new Intent(RuntimeEnvironment.getApplication(), TrackDetailActivity.class).putExtra(AppConstants.trackKey, new Gson().toJson(track));
    }

    public static TrackDetailActivity open(Track track) {
        return open(detail(track));
    }

    public static TrackDetailActivity open(Intent intent) {
        // visible() attaches the window, which layout and popup windows need.
        TrackDetailActivity activity = Robolectric.buildActivity(TrackDetailActivity.class, intent).setup().visible().get();
        TestHost.waitUntil(() -> true);
        return activity;
    }

    /** The view of the screen's fragment of this type. */
    public static View tab(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the type, whose view may still be null if it has not been
        // created.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment.getView();
        // Throws AssertionError so a missing tab fails the test instead of returning null.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits until the list holds count rows, and lays them out. */
    public static RecyclerView awaitRows(RecyclerView list, int count) {
        // Waits for the adapter's count first, then for at least one child to be laid out.
        TestHost.waitUntil(() -> list.getAdapter().getItemCount() == count);
        TestHost.waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    public static Intent awaitStarted(Activity activity) {
        TestHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Consumes the intent, so the next call waits for a newer one.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the item with this text in the popup menu on top. */
    public static void clickPopup(String text) {
        // The last window view is the topmost one, where the popup has just opened.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++)
            if (TestHost.visibleTexts(list.getChildAt(i)).contains(text)) {
                // performItemClick with the row's position and id, as a real tap would deliver.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                TestHost.waitUntil(() -> true);
                return;
            }
        throw new AssertionError("no popup item " + text);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, in preorder, with the view itself checked first; it returns null when
        // nothing in the tree matches.
        if (type.isInstance(view))
            return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Closes the shown message dialog (not a progress one), once there is one, and returns its texts. */
    public static List<String> awaitDialogTexts() {
        TestHost.waitUntil(MainActivityTest::alertShown);
        // The dialog is dismissed first, and its texts are then read from the same dialog's
        // window.
        ShadowDialog.getLatestDialog().dismiss();
        return TestHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
