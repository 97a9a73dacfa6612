/*
 * Robolectric tests of VisitsActivity, with a fresh member logged in before each test so that the
 * member's list holds exactly the visits the test adds. visits() adds them through MemberService
 * and waits for each result before any screen is built. The tests then check the list's order,
 * opening a row and deleting a row. They also check that a visit removed on a track's route tab
 * leaves the list that is still open.
 */
package tr.com.galratec.kocaeli.ui.visits;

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
import tr.com.galratec.kocaeli.api.parameters.AddMemberVisitParameter;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.api.results.Visited;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.ui.trackdetail.TrackDetailActivity;
import tr.com.galratec.kocaeli.ui.trackdetail.TrackRouteFragment;
import tr.com.galratec.kocaeli.ui.trackdetail.TrackScreens;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VisitsActivityTest {
    /**
     * The Robolectric application for this test; visits() needs it for the token and for each
     * call.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        // A new member per test starts with no visits, so the row counts below equal the visits
        // added. This must come before visits(), which reads the member's token.
        TrackScreens.logInNewMember();
    }

    /** A new member's visits, the last one newest. */
    private void visits(int... trackIds) {
        for (int trackId : trackIds) {
            AddMemberVisitParameter parameter = new AddMemberVisitParameter();
            parameter.trackId = trackId;
            parameter.token = MemberService.getInstance().getToken(app);
            // Blocks until the add calls back, and stops the test if it gave no result, so the
            // screen never opens on a partial list.
            assertNotNull(Outcome.<ResultSingle<Visited>>await(app, o -> MemberService.getInstance().addVisit(app, parameter, o)).result);
        }
    }

    private static String name(RecyclerView list, int row) {
        // A row's first visible text is the track name.
        return TestHost.visibleTexts(list.getChildAt(row)).get(0);
    }

    @Test
    public void drawerListPagesVisitsOpensOneAndDeletesOne() {
        // Visits 7 to 12 are added in order and the list shows them newest first, so row 0 is
        // track 12 and row 1 is track 11.
        visits(7, 8, 9, 10, 11, 12);
        VisitsActivity activity = Robolectric.buildActivity(VisitsActivity.class, TrackScreens.fromDrawer("Ziyaret Ettiğim Yerler", VisitsActivity.class)).setup().visible().get();
        RecyclerView list = TrackScreens.awaitRows(activity.findViewById(R.id.list), 6);
        assertEquals("Kuzuyayla Tabiat Parkı Turu", name(list, 0));

        // The tap goes to swipe_content, the row's front view, rather than to the row itself.
        list.getChildAt(1).findViewById(R.id.swipe_content).performClick();
        Intent detail = TrackScreens.awaitStarted(activity);
        assertEquals(TrackDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(11, new Gson().fromJson(detail.getStringExtra(AppConstants.trackKey), Track.class).trackId);

        // Deleting row 0 removes track 12. Five rows remain, track 11 moves to the top, and the
        // server no longer marks track 12 as visited.
        list.getChildAt(0).findViewById(R.id.ButtonDelete).performClick();
        TrackScreens.awaitDialogTexts();
        TrackScreens.awaitRows(list, 5);
        assertEquals("Servetiye Şelalesi Parkuru", name(list, 0));
        assertFalse(TrackScreens.track(12).isVisited);
    }

    @Test
    public void visitRemovedOnTheRouteTabLeavesTheList() {
        visits(7, 8);
        // Built without the drawer's intent, unlike the test above.
        VisitsActivity activity = Robolectric.buildActivity(VisitsActivity.class).setup().visible().get();
        RecyclerView list = TrackScreens.awaitRows(activity.findViewById(R.id.list), 2);
        // Row 0 is track 8, the newer of the two visits.
        list.getChildAt(0).findViewById(R.id.swipe_content).performClick();
        TrackDetailActivity detail = TrackScreens.open(TrackScreens.awaitStarted(activity));
        // Toggling the visit off on track 8's route tab must shrink the list, still open behind
        // the detail screen, to the one row left.
        TrackScreens.tab(detail, TrackRouteFragment.class).findViewById(R.id.ButtonZiyaretEttiklerimeEkleCikar).performClick();
        TestHost.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        TestHost.waitUntil(() -> true);
        // The remaining row is track 7.
        assertEquals("İzmit Sahil Bisiklet Yolu", name(list, 0));
    }
}
