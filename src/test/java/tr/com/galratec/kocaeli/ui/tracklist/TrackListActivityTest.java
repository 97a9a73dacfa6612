/*
 * A Robolectric test that follows a tap on the home screen's second category into
 * TrackListActivity. It checks the tabs, each tab's paged track list, the category sent to the AR
 * screen and the track sent to the detail screen. Each screen is built from the intent the
 * previous one started, read through TrackScreens.awaitStarted, so the test moves between
 * activities as the app does. setUp starts the server the lists load from.
 */
package tr.com.galratec.kocaeli.ui.tracklist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.ui.ar.ArSplashActivity;
import tr.com.galratec.kocaeli.ui.main.MainActivity;
import tr.com.galratec.kocaeli.ui.main.MainActivityTest;
import tr.com.galratec.kocaeli.ui.trackdetail.TrackDetailActivity;
import tr.com.galratec.kocaeli.ui.trackdetail.TrackScreens;

/**
 * getChildAt reads only rows that are laid out, so a fixed 360x640dp screen keeps the rows on hand
 * the same between runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TrackListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    /** The track list of the category's tab. */
    private static RecyclerView tracks(TrackListActivity activity, int categoryId) {
        // Every fragment the activity holds is checked, so each one must carry arguments. The
        // first whose category id matches wins, and a tab that is not yet created is not found.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment.getArguments().getInt(AppConstants.categoryIdKey) == categoryId)
                return fragment.getView().findViewById(R.id.list);
        throw new AssertionError("no tab for category " + categoryId);
    }

    private static int arCategory(TrackListActivity activity) {
        // Taps the AR menu item and returns the category id from the intent it starts, which
        // tracks the selected tab. A missing extra gives 0, which no caller expects.
        shadowOf(activity).clickMenuItem(R.id.menu_ar);
        Intent ar = TrackScreens.awaitStarted(activity);
        assertEquals(ArSplashActivity.class.getName(), ar.getComponent().getClassName());
        return ar.getIntExtra(AppConstants.categoryIdKey, 0);
    }

    @Test
    public void categoryTapOpensItsTabWithPagedTracksAndTheTrackDetail() {
        MainActivity main = MainActivityTest.openHome(Robolectric.buildActivity(MainActivity.class));
        ((RecyclerView) main.findViewById(R.id.list)).getChildAt(1).performClick();
        Intent intent = TrackScreens.awaitStarted(main);
        TrackListActivity activity = Robolectric.buildActivity(TrackListActivity.class, intent).setup().visible().get();
        TabLayout tabs = activity.findViewById(R.id.TabLayout);
        // Five tabs, the first labelled with the first category's name; the ViewPager follows the
        // selected tab.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Doğa Yürüyüşü", TestHost.visibleTexts(tabs.getTabAt(0).view).get(0));
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.ViewPager)).getCurrentItem());

        // Tab position 1 holds category 2 and position 0 holds category 1, as the AR checks below
        // confirm.
        RecyclerView bikes = TrackScreens.awaitRows(tracks(activity, 2), 2);
        Track track = TrackScreens.track(7);
        // A row's visible texts are, in order: the name, the distance as given, and the visit
        // count followed by " Ziyaretçi".
        assertEquals(Arrays.asList("İzmit Sahil Bisiklet Yolu", track.trackDistance, track.trackVisitCount + " Ziyaretçi"),
                TestHost.visibleTexts(bikes.getChildAt(0)));
        // A quarter-star tolerance allows for the RatingBar rounding the member score to its step.
        assertEquals(track.trackMemberPoint, ((RatingBar) bikes.getChildAt(0).findViewById(R.id.RatingBar)).getRating(), 0.25f);
        // Five walks load first. Scrolling to the fifth row must bring in the next page, adding at
        // least one row.
        RecyclerView walks = TrackScreens.awaitRows(tracks(activity, 1), 5);
        walks.scrollToPosition(4);
        TrackScreens.awaitRows(walks, 6);

        assertEquals(2, arCategory(activity));
        // Switching to the first tab changes the AR category from 2 to 1.
        tabs.getTabAt(0).select();
        assertEquals(1, arCategory(activity));

        // Tapping the first bike row sends track 7 to the detail screen as Gson JSON.
        bikes.getChildAt(0).performClick();
        Intent detail = TrackScreens.awaitStarted(activity);
        assertEquals(TrackDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, new Gson().fromJson(detail.getStringExtra(AppConstants.trackKey), Track.class).trackId);
    }
}
