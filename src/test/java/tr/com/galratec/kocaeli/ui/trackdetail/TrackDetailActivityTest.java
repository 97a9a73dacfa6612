/*
 * Robolectric tests of the track detail screen's tabs and header buttons. Each test fetches a
 * track from the test server through TrackScreens, opens the screen with it, and checks what the
 * tabs show and what taps start. Tabs are found by fragment type, and image viewers are read from
 * the latest dialog through awaitViewer. The favorite and visit toggles are checked both on the
 * button text and on a fresh fetch of the track, so the server's state is what gets asserted.
 */
package tr.com.galratec.kocaeli.ui.trackdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.api.results.Track;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TrackDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    /**
     * Waits for a viewer dialog that is showing, not just created, and returns it; callers find
     * its ViewPager in the dialog window's views.
     */
    private static Dialog awaitViewer() {
        TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailTabShowsTheTrackAndItsGraph() {
        Track track = TrackScreens.track(1);
        TrackDetailActivity activity = TrackScreens.open(track);
        // The screen opens on page 0, the detail tab.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.ViewPager)).getCurrentItem());
        assertEquals("Kartepe Zirve Parkuru", ((TextView) activity.findViewById(R.id.TxtActionBarTitle)).getText().toString());
        assertEquals("Doğa Yürüyüşü", ((TextView) activity.findViewById(R.id.TxtCategoryName)).getText().toString());
        View detail = TrackScreens.tab(activity, TrackDetailFragment.class);
        // The first nine visible texts of the detail tab, top down. Season, water status and
        // structure come from the track itself, then come the distances and heights as formatted
        // for display, and last the graph link's text.
        assertEquals(Arrays.asList("Mayıs - Ekim", track.trackWaterStatus, track.trackStructure, "7,8 km", "865 m", "95 m", "1602 m", "720 m", "Göster"),
                TestHost.visibleTexts(detail).subList(0, 9));
        assertTrue(((TextView) detail.findViewById(R.id.TxtDetail)).getText().toString().startsWith("Kartepe Zirve Parkuru Maşukiye"));

        // Tapping the graph link opens the viewer; track 1 has one graph image, so the viewer has
        // one page.
        detail.findViewById(R.id.TxtGrafik).performClick();
        ViewPager viewer = TrackScreens.find(awaitViewer().getWindow().getDecorView(), ViewPager.class);
        assertEquals(1, viewer.getAdapter().getCount());

        // Track 10 has no graph, so the link shows a fixed text and has no click listener, and a
        // tap does nothing.
        TextView noGraph = TrackScreens.tab(TrackScreens.open(TrackScreens.track(10)), TrackDetailFragment.class).findViewById(R.id.TxtGrafik);
        assertEquals("Yok", noGraph.getText().toString());
        assertFalse(noGraph.hasOnClickListeners());
    }

    @Test
    public void photosTabPagesTheAlbumInTwoColumnsAndOpensTheTappedPhoto() {
        TrackDetailActivity activity = TrackScreens.open(TrackScreens.track(1));
        ((ViewPager) activity.findViewById(R.id.ViewPager)).setCurrentItem(2);
        // Page 2 is the photos tab, and its list must reach 7 items, track 1's whole album.
        RecyclerView photos = TrackScreens.awaitRows(TrackScreens.tab(activity, TrackPhotosFragment.class).findViewById(R.id.list), 7);
        assertEquals(2, ((GridLayoutManager) photos.getLayoutManager()).getSpanCount());
        assertEquals("Kayın ormanı", TestHost.visibleTexts(photos.getChildAt(1)).get(0));

        // Child 2 is the third photo. The viewer holds the whole album and opens at that position,
        // so the tapped position passes through unchanged.
        photos.getChildAt(2).performClick();
        ViewPager viewer = TrackScreens.find(awaitViewer().getWindow().getDecorView(), ViewPager.class);
        assertEquals(7, viewer.getAdapter().getCount());
        assertEquals(2, viewer.getCurrentItem());
    }

    @Test
    public void weatherTabLoadsTheTracksWeatherPage() {
        Track track = TrackScreens.track(7);
        TrackDetailActivity activity = TrackScreens.open(track);
        // The weather fragment is found without switching pages and must have loaded exactly the
        // track's weatherUrl.
        WebView web = TrackScreens.tab(activity, TrackWeatherFragment.class).findViewById(R.id.web_view);
        assertEquals(track.weatherUrl, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void favoriteButtonPromptsGuestsAndTogglesForMembers() {
        // A guest's tap on the favorite button only brings the login prompt.
        TrackScreens.open(TrackScreens.track(4)).findViewById(R.id.ButtonFavorite).performClick();
        assertEquals("Üye girişi yapmak ister misiniz?", TrackScreens.awaitDialogTexts().get(0));

        TrackScreens.logInNewMember();
        TrackDetailActivity activity = TrackScreens.open(TrackScreens.track(4));
        TextView button = activity.findViewById(R.id.ButtonFavorite);
        assertEquals("Favorilerime Ekle", button.getText().toString());
        // Each tap flips the text once the server has answered, and a fresh fetch with the session
        // token must show the matching isFavorite.
        button.performClick();
        TestHost.waitUntil(() -> button.getText().toString().equals("Favorilerimden Çıkar"));
        assertTrue(TrackScreens.track(4).isFavorite);
        button.performClick();
        TestHost.waitUntil(() -> button.getText().toString().equals("Favorilerime Ekle"));
        assertFalse(TrackScreens.track(4).isFavorite);
    }

    @Test
    public void routeTabTogglesTheVisitAndNavigatesToTheStart() {
        TrackScreens.logInNewMember();
        Track track = TrackScreens.track(8);
        // A controller is kept here, unlike with TrackScreens.open, so the screen can be recreated
        // below.
        ActivityController<TrackDetailActivity> screen = Robolectric.buildActivity(TrackDetailActivity.class, TrackScreens.detail(track)).setup();
        TextView added = TrackScreens.tab(screen.get(), TrackRouteFragment.class).findViewById(R.id.ButtonZiyaretEttiklerimeEkleCikar);
        assertEquals("Ziyaret Ettiklerime Ekle", added.getText().toString());
        added.performClick();
        TestHost.waitUntil(() -> added.getText().toString().equals("Ziyaret Ettiklerimden Çıkar"));
        assertTrue(TrackScreens.track(8).isVisited);

        // Turning the phone recreates the screen from the saved track, which keeps the server's answer.
        TrackDetailActivity activity = screen.recreate().get();
        View route = TrackScreens.tab(activity, TrackRouteFragment.class);
        TextView visited = route.findViewById(R.id.ButtonZiyaretEttiklerimeEkleCikar);
        assertEquals("Ziyaret Ettiklerimden Çıkar", visited.getText().toString());
        visited.performClick();
        TestHost.waitUntil(() -> visited.getText().toString().equals("Ziyaret Ettiklerime Ekle"));
        assertFalse(TrackScreens.track(8).isVisited);

        // The start button opens a Google Maps view intent whose destination is the track's
        // coordinates, pinned to the maps app's package.
        route.findViewById(R.id.ButtonBeniBurayaGotur).performClick();
        Intent go = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        assertEquals("http://maps.google.com/maps?daddr=" + track.trackLatitude + "," + track.trackLongitude, go.getDataString());
        assertEquals("com.google.android.apps.maps", go.getComponent().getPackageName());
    }
}
