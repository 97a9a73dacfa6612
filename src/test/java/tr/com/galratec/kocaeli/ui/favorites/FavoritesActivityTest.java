/*
 * Drives the favorites screen against the test server: each test first adds favorites through
 * MemberService for the member that setUp logs in, then opens the list and checks its rows, taps
 * and removals. The list is ordered newest first, so the last id passed to favorites becomes row
 * 0. Rows are read by position through getChildAt, which matches adapter positions only while the
 * list is unscrolled. The fixed 360x640 dp screen keeps the layout the same from run to run.
 */
package tr.com.galratec.kocaeli.ui.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.Outcome;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.api.parameters.AddMemberFavoriteParameter;
import tr.com.galratec.kocaeli.api.results.Favorited;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.ui.trackdetail.TrackDetailActivity;
import tr.com.galratec.kocaeli.ui.trackdetail.TrackScreens;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FavoritesActivityTest {
    /**
     * The application context is used both for the service calls and for the token lookup, so the
     * favorites go to the account that setUp logged in.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        // The row counts below assume the logged-in member starts with no favorites.
        TrackScreens.logInNewMember();
    }

    /** A new member's favorites, the last one newest. */
    private void favorites(int... trackIds) {
        // Each id is added in its own awaited request, so the server receives them in the order
        // given; with 1 to 6, track 6 is added last and shows first.
        for (int trackId : trackIds) {
            AddMemberFavoriteParameter parameter = new AddMemberFavoriteParameter();
            parameter.trackId = trackId;
            parameter.token = MemberService.getInstance().getToken(app);
            // A null result fails the setup here, instead of later as a wrong row count.
            assertNotNull(Outcome.<ResultSingle<Favorited>>await(app, o -> MemberService.getInstance().addFavorite(app, parameter, o)).result);
        }
    }

    /**
     * Takes the first visible text of the laid-out child at that index, which is the track name in
     * these rows; once the list scrolls, index 0 is the topmost shown row, not adapter position 0.
     */
    private static String name(RecyclerView list, int row) {
        return TestHost.visibleTexts(list.getChildAt(row)).get(0);
    }

    @Test
    public void drawerListPagesFavoritesOpensOneAndDeletesOne() {
        favorites(1, 2, 3, 4, 5, 6);
        // The intent is built as if the drawer's favorites row had been tapped.
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, TrackScreens.fromDrawer("Favorilerim", FavoritesActivity.class)).setup().visible().get();
        RecyclerView list = TrackScreens.awaitRows(activity.findViewById(R.id.list), 6);
        assertEquals("Avcıkoru Orman Yolu", name(list, 0));

        // Row 1 holds the second-newest favorite, track 5, and the detail screen it starts must
        // receive that track as JSON under trackKey.
        list.getChildAt(1).findViewById(R.id.swipe_content).performClick();
        Intent detail = TrackScreens.awaitStarted(activity);
        assertEquals(TrackDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, new Gson().fromJson(detail.getStringExtra(AppConstants.trackKey), Track.class).trackId);

        // Deleting row 0 removes track 6; the dialog appears first, then the list drops to five
        // rows and the next favorite moves to the top.
        list.getChildAt(0).findViewById(R.id.ButtonDelete).performClick();
        TrackScreens.awaitDialogTexts();
        TrackScreens.awaitRows(list, 5);
        assertEquals("Ballıkayalar Kanyonu", name(list, 0));
        // Reading track 6 back confirms that the removal reached its favorite flag, not just the
        // row list.
        assertFalse(TrackScreens.track(6).isFavorite);
    }

    @Test
    public void favoriteRemovedOnTheDetailScreenLeavesTheList() {
        // With favorites 1 then 2, row 0 is track 2 and row 1 is track 1.
        favorites(1, 2);
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().visible().get();
        RecyclerView list = TrackScreens.awaitRows(activity.findViewById(R.id.list), 2);
        list.getChildAt(0).findViewById(R.id.swipe_content).performClick();
        TrackDetailActivity detail = TrackScreens.open(TrackScreens.awaitStarted(activity));
        // Un-favoriting on the detail screen must reach the list that is still open, which drops
        // to one row showing track 1.
        detail.findViewById(R.id.ButtonFavorite).performClick();
        TestHost.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        TestHost.waitUntil(() -> true);
        assertEquals("Kartepe Zirve Parkuru", name(list, 0));
    }
}
