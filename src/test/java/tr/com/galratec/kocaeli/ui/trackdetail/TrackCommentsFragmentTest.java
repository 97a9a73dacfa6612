/*
 * Robolectric tests of the track detail screen's comments tab, run against the test server. Each
 * test opens the tab for one track and reads its list. In that list, child 0 is the header holding
 * the comment box and rating stars, and every later child is a comment row. The helpers share the
 * activity and list fields that openComments sets, so openComments must run first in every test.
 * After it, post, rows and menu drive the header, read the rows below it and pick items from a
 * row's popup. Member tests log in a fresh member first, so only the comments posted in that test
 * are the member's own.
 */
package tr.com.galratec.kocaeli.ui.trackdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import io.techery.properratingbar.ProperRatingBar;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;

/** The comments tab: its list, the header's comment box and stars, and the menu of one's own comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TrackCommentsFragmentTest {
    private TrackDetailActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    /** Opens the track's comments tab and waits for its first page. */
    private View openComments(int trackId) {
        activity = TrackScreens.open(TrackScreens.track(trackId));
        ((ViewPager) activity.findViewById(R.id.ViewPager)).setCurrentItem(3);
        // Page 3 is the comments page, but the list is then taken from the TrackCommentsFragment
        // found by its type, not from the page.
        list = TrackScreens.tab(activity, TrackCommentsFragment.class).findViewById(R.id.list);
        // Waits until the header, at adapter position 0, is laid out as the first child. Only then
        // do child indices match adapter positions and the returned view is the header.
        TestHost.waitUntil(() -> list.getChildCount() > 0 && ((RecyclerView.LayoutParams) list.getChildAt(0).getLayoutParams()).getViewAdapterPosition() == 0);
        // An always-true wait, used throughout these tests as a settle step after loads and
        // clicks.
        TestHost.waitUntil(() -> true);
        return list.getChildAt(0);
    }

    private void post(View header, String text) {
        // Counting the rows first lets the wait below end once exactly one row has been added by
        // the post.
        int before = list.getAdapter().getItemCount();
        ((EditText) header.findViewById(R.id.TxtYorum)).setText(text);
        header.findViewById(R.id.ButtonYorumYap).performClick();
        TestHost.waitUntil(() -> list.getAdapter().getItemCount() == before + 1);
        TestHost.waitUntil(() -> true);
    }

    /** The comment texts of the shown rows, top down. */
    private List<String> rows() {
        // One slot per row below the header, since child 0 is skipped.
        String[] texts = new String[list.getChildCount() - 1];
        for (int i = 1; i < list.getChildCount(); i++)
            texts[i - 1] = TestHost.visibleTexts(list.getChildAt(i)).get(2);
        return Arrays.asList(texts);
    }

    /**
     * The row is a child index, so 1 is the topmost comment and 0 would be the header.
     */
    private void menu(int row, String item) {
        list.getChildAt(row).findViewById(R.id.ButtonMenu).performClick();
        TestHost.waitUntil(() -> true);
        TrackScreens.clickPopup(item);
    }

    @Test
    public void guestsSeeCommentsAndGetTheLoginPromptAfterTheEmptyCheck() {
        // Track 7 is opened as a guest, so no comment row may show its menu button.
        View header = openComments(7);
        assertTrue(rows().contains("Akşamüstü bisiklet için harika."));
        for (int i = 1; i < list.getChildCount(); i++)
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.ButtonMenu).getVisibility());

        // With the box empty the click shows only the empty-text toast and no dialog, so the login
        // prompt comes after the empty check.
        header.findViewById(R.id.ButtonYorumYap).performClick();
        TestHost.waitUntil(() -> true);
        assertEquals("Yorum alanı boş olamaz.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) header.findViewById(R.id.TxtYorum)).setText("Güzel parkur");
        // With text present, a guest gets the login prompt instead of a post.
        header.findViewById(R.id.ButtonYorumYap).performClick();
        assertEquals("Üye girişi yapmak ister misiniz?", TrackScreens.awaitDialogTexts().get(0));
        ((ProperRatingBar) header.findViewById(R.id.RatingBar)).getChildAt(3).performClick();
        // Tapping the fourth star, child 3, as a guest brings the same prompt, so rating also
        // needs a session.
        assertEquals("Üye girişi yapmak ister misiniz?", TrackScreens.awaitDialogTexts().get(0));
    }

    @Test
    public void postedCommentGoesOnTopWithAMenuOnlyOnOwnComments() {
        TrackScreens.logInNewMember();
        View header = openComments(2);
        // The new comment must be the first row, directly above the track's previously newest
        // comment, and the box must be emptied.
        post(header, "Sabah serinliğinde yürüdük.");
        assertEquals(Arrays.asList("Sabah serinliğinde yürüdük.", "Çocuklarla rahatça yürüdük, köprüler sağlam."), rows().subList(0, 2));
        assertEquals("", ((EditText) header.findViewById(R.id.TxtYorum)).getText().toString());
        // Only the member's own comment, at child 1, shows its menu.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ButtonMenu).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.ButtonMenu).getVisibility());
    }

    @Test
    public void ratingShowsTheServersNewAverageAndKeepsTheOwnStars() {
        TrackScreens.logInNewMember();
        View header = openComments(5);
        // The screen's own rating bar is read before rating, so the wait below can see it change.
        float before = activity.getRatingBar().getRating();
        ((ProperRatingBar) header.findViewById(R.id.RatingBar)).getChildAt(3).performClick();
        TestHost.waitUntil(() -> activity.getRatingBar().getRating() != before);
        // After the change the screen shows the server's new average within 0.05, and the server
        // stores 4 points for this member from the tap on child 3.
        assertEquals(TrackScreens.track(5).trackMemberPoint, activity.getRatingBar().getRating(), 0.05f);
        assertEquals(4, TrackScreens.track(5).memberPoint);

        // Posting a comment binds the header again, with the member's own new stars.
        post(header, "Puan verdim.");
        // The header is bound again after the post and must show the member's 4 stars.
        assertEquals(4, ((ProperRatingBar) list.getChildAt(0).findViewById(R.id.RatingBar)).getRating());
    }

    @Test
    public void editRefusesAnEmptyTextAndShowsTheNewOne() {
        TrackScreens.logInNewMember();
        View header = openComments(3);
        // Posting puts this comment at child 1, so menu(1) opens the menu of an own comment.
        post(header, "İlk hali");
        menu(1, "Düzenle");
        Intent edit = TrackScreens.awaitStarted(activity);
        // The edit screen is built from the intent the menu started, and its box must come filled
        // with the current text.
        TrackCommentUpdateActivity editor = Robolectric.buildActivity(TrackCommentUpdateActivity.class, edit).setup().get();
        EditText input = editor.findViewById(R.id.TxtYorum);
        assertEquals("İlk hali", input.getText().toString());

        // An empty text is refused with the same toast, and the editor stays open.
        input.setText("");
        editor.findViewById(R.id.ButtonSave).performClick();
        assertEquals("Yorum alanı boş olamaz.", ShadowToast.getTextOfLatestToast());
        input.setText("Son hali");
        editor.findViewById(R.id.ButtonSave).performClick();
        // The editor must finish, and the top row must show the new text once the list updates.
        TestHost.waitUntil(editor::isFinishing);
        TestHost.waitUntil(() -> rows().get(0).equals("Son hali"));
        // Only one row ends in "hali", so the edit replaced the comment instead of adding one.
        assertEquals(1, rows().stream().filter(text -> text.endsWith("hali")).count());
    }

    /**
     * The taller screen lets the header and all posted rows be laid out at once, so child indices
     * stay equal to adapter positions.
     */
    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void deleteRemovesTheRightRowAndKeepsTheHeader() {
        TrackScreens.logInNewMember();
        View header = openComments(6);
        post(header, "Alt yorum");
        post(header, "Orta yorum");
        // After three posts the rows read, top down, Üst, Orta, Alt, newest first; the assertions
        // below expect track 6 to have no other comments.
        post(header, "Üst yorum");
        ((EditText) header.findViewById(R.id.TxtYorum)).setText("taslak");

        // Deleting child 1 removes the top comment. The header must stay the same view with its
        // unsent draft, so a removal does not bind the header again.
        menu(1, "Sil");
        TestHost.waitUntil(() -> rows().size() == 2);
        assertTrue(list.getChildAt(0) == header);
        assertEquals("taslak", ((EditText) header.findViewById(R.id.TxtYorum)).getText().toString());
        assertEquals(Arrays.asList("Orta yorum", "Alt yorum"), rows());

        // Dismisses the latest dialog left after the deletion before the next post.
        ShadowDialog.getLatestDialog().dismiss();
        post(header, "Yeni yorum");
        // The rows now read Yeni, Orta, Alt, so child 2 is Orta, which checks a position shifted
        // by the earlier insert and removal.
        menu(2, "Sil");
        TestHost.waitUntil(() -> rows().size() == 2);
        assertEquals(Arrays.asList("Yeni yorum", "Alt yorum"), rows());
        ShadowDialog.getLatestDialog().dismiss();
        // Child 2 is now Alt, the last comment left besides the new one.
        menu(2, "Sil");
        TestHost.waitUntil(() -> rows().size() == 1);
        assertEquals(Arrays.asList("Yeni yorum"), rows());
    }
}
