/*
 * Tests the home screen and holds helpers that other screen tests reuse. register and logIn set up
 * members through MemberService, openHome shows the screen and waits for its first answer,
 * openMenu and tapMenu drive the drawer, and awaitAlert waits for a message dialog. logIn saves
 * the token and profile so a home screen opened afterwards sees a member session. The menu helpers
 * expect the drawer to close after a tap, and they consume started intents from the shadow queue
 * so that each tapMenu call sees only its own start.
 */
package tr.com.galratec.kocaeli.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import tr.com.galratec.kocaeli.Outcome;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.api.parameters.MemberLoginParameter;
import tr.com.galratec.kocaeli.api.parameters.MemberRegisterParameter;
import tr.com.galratec.kocaeli.api.parameters.PagedParameter;
import tr.com.galratec.kocaeli.api.results.Category;
import tr.com.galratec.kocaeli.api.results.MemberProfile;
import tr.com.galratec.kocaeli.api.results.ResultListPagedItem;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.service.CategoryService;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.ui.favorites.FavoritesActivity;
import tr.com.galratec.kocaeli.ui.generalinfo.GeneralInfoActivity;
import tr.com.galratec.kocaeli.ui.login.LoginActivity;
import tr.com.galratec.kocaeli.ui.profile.ProfileActivity;
import tr.com.galratec.kocaeli.ui.register.RegisterActivity;
import tr.com.galratec.kocaeli.ui.visits.VisitsActivity;

/** The home screen: its category list, its drawer and the member screens it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {
    /**
     * The drawer rows a visitor without a session sees, in order.
     */
    private static final List<String> GUEST_MENU = Arrays.asList("Üye Ol", "Üye Girişi", "Genel Bilgiler");
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    /** Registers a new member through the service. */
    public static void register(Context context, String email, String password, String name, String surname) {
        MemberRegisterParameter member = new MemberRegisterParameter();
        member.email = email;
        member.password = password;
        member.name = name;
        member.surname = surname;
        // A null result fails the caller's test here, before any screen depends on the member.
        assertNotNull(Outcome.<ResultSingle<MemberProfile>>await(context, o -> MemberService.getInstance().register(context, member, o)).result);
    }

    /** Logs in through the service and keeps the session as the login screen does. */
    public static void logIn(Context context, String email, String password) {
        MemberLoginParameter login = new MemberLoginParameter();
        login.email = email;
        login.password = password;
        // result.result is dereferenced directly, so a refused login throws here instead of
        // returning; callers must pass credentials the server accepts.
        MemberProfile member = Outcome.<ResultSingle<MemberProfile>>await(context, o -> MemberService.getInstance().login(context, login, o)).result.result;
        // Both token and profile are saved so that screens opened afterwards find a logged-in
        // member.
        MemberService.getInstance().saveToken(context, member.token);
        MemberService.getInstance().saveProfile(context, member);
    }

    /** Shows the home screen and waits for its first answer. */
    public static MainActivity openHome(ActivityController<MainActivity> controller) {
        // visible() attaches the window, which the isShown checks on the error and empty views
        // need.
        MainActivity main = controller.setup().visible().get();
        RecyclerView list = main.findViewById(R.id.list);
        // Any of three outcomes ends the wait: rows arrived, the error view appeared, or the empty
        // view appeared; callers check which one it was.
        TestHost.waitUntil(() -> list.getAdapter().getItemCount() > 0 || main.findViewById(R.id.error_view).isShown()
                || main.findViewById(R.id.empty_view).isShown());
        return main;
    }

    /** Opens the drawer with the toolbar's menu button and returns its texts. */
    public static List<String> openMenu(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.MainToolbar);
        // The navigation button is found by type rather than by id, so every ImageButton child of
        // the toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        assertTrue(menuShown(main));
        return TestHost.visibleTexts(main.findViewById(R.id.listDrawer));
    }

    private static boolean menuShown(MainActivity main) {
        // The open state is read from the drawer list's parent, not from the list itself.
        return ((View) main.findViewById(R.id.listDrawer).getParent()).isShown();
    }

    /** Taps the drawer row with this text and returns the screen it starts, if any. */
    public static Intent tapMenu(MainActivity main, String text) {
        RecyclerView menu = main.findViewById(R.id.listDrawer);
        // Only laid-out children are searched, so the wanted row must be on screen.
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView item = menu.getChildAt(i).findViewById(R.id.TxtMenuItem);
            if (item != null && text.contentEquals(item.getText())) {
                menu.getChildAt(i).performClick();
                // The drawer must close as soon as a row is tapped, before any screen starts.
                assertFalse(menuShown(main));
                // Some rows start a screen, while the logout row shows an alert instead; in that
                // case nothing was started and null is returned.
                TestHost.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null || alertShown());
                // getNextStartedActivity removes the intent from the queue, so the next tap's wait
                // is not satisfied by an earlier start.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu row " + text);
    }

    /** A message dialog (not a progress one) is on screen. */
    public static boolean alertShown() {
        // Progress dialogs are SweetAlertDialogs too, so the type check keeps a loading spinner
        // from counting as an answer.
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType() != SweetAlertDialog.PROGRESS_TYPE;
    }

    /** Waits for a shown message dialog (not a progress one) and returns it. */
    public static SweetAlertDialog awaitAlert() {
        TestHost.waitUntil(MainActivityTest::alertShown);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void categoriesShowTheirCountsPageOnScrollAndRefresh() {
        // The test requests page 1 itself, so the expected texts come from the same data the
        // screen shows.
        PagedParameter first = new PagedParameter();
        first.pageIndex = 1;
        Category expected = Outcome.<ResultListPagedItem<Category>>await(context,
                o -> CategoryService.getInstance().getCategories(context, first, o)).result.items.get(0);

        MainActivity main = openHome(Robolectric.buildActivity(MainActivity.class));
        RecyclerView list = main.findViewById(R.id.list);
        assertEquals(5, list.getAdapter().getItemCount());
        // A row shows name, description, track count and visit count; the track-count text is a
        // literal, so it depends on the first category's stub data.
        assertEquals(Arrays.asList(expected.categoryName, expected.categoryDescription, "6 Parkur", expected.categoryVisitCount + " Ziyaretçi"),
                TestHost.visibleTexts(list.getChildAt(0)));

        // Scrolling to the last of the five rows triggers the next page, which adds one row and
        // brings the total to six.
        list.scrollToPosition(4);
        TestHost.waitUntil(() -> list.getAdapter().getItemCount() == 6);

        list.scrollToPosition(0);
        // The list is scrolled back to its top first, so the downward drag below begins from
        // there.
        TestHost.waitUntil(() -> !list.canScrollVertically(-1));
        long down = SystemClock.uptimeMillis();
        // A down event at y 10 and an up event at y 300 with the same x make a 290-pixel downward
        // drag over 300 ms, the pull that starts a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 100, 300, 0));
        // The refresh reloads from page 1, so the count falls back from six to five.
        TestHost.waitUntil(() -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void pagingStopsWhenTheServerHasNoNextPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        RecyclerView list = openHome(controller).findViewById(R.id.list);
        list.scrollToPosition(4);
        TestHost.waitUntil(() -> list.getAdapter().getItemCount() == 6);
        // After the second page, scrolling to the last row must not load anything more.
        list.scrollToPosition(5);
        TestHost.waitUntil(() -> !list.canScrollVertically(1));
        // Lets 300 ms of clock pass and runs one more wait, so a load that started late would show
        // up before the state is saved.
        SystemClock.sleep(300);
        TestHost.waitUntil(() -> true);

        // The saved state records the paging position: after two pages the index is 3 and the
        // next-page flag is false.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertEquals(3, state.getInt("PageIndex"));
        assertFalse(state.getBoolean("HasNextPage"));
    }

    @Test
    public void errorAndEmptyViewsRetryOnTap() throws Exception {
        // A one-element array lets the lambdas below assign the activity, which a local variable
        // would not allow.
        MainActivity[] main = new MainActivity[1];
        // With the server swapped to null the first load fails, so openHome returns on the error
        // view.
        TestHost.whileServerSwapped(null, () -> main[0] = openHome(Robolectric.buildActivity(MainActivity.class)));
        RecyclerView list = main[0].findViewById(R.id.list);
        assertTrue(main[0].findViewById(R.id.error_view).isShown());
        // Once the swap ends, tapping the error view retries and this time receives the five
        // first-page rows.
        main[0].findViewById(R.id.error_view).performClick();
        TestHost.waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertFalse(main[0].findViewById(R.id.error_view).isShown());

        // Copying every stub JSON file and replacing categories.json with an empty array gives a
        // server that answers successfully with no categories.
        Path data = Files.createTempDirectory("no-categories");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/api-server/data"), "*.json")) {
            for (Path file : files)
                Files.copy(file, data.resolve(file.getFileName()));
        }
        Files.write(data.resolve("categories.json"), "[]".getBytes());
        TestHost.whileServerSwapped(data.toString(), () -> {
            main[0] = openHome(Robolectric.buildActivity(MainActivity.class));
            View empty = main[0].findViewById(R.id.empty_view);
            assertTrue(empty.isShown());
            // Tapping the empty view hides it while the screen reloads, and it must come back when
            // the same empty answer arrives.
            empty.performClick();
            assertFalse(empty.isShown());
            TestHost.waitUntil(empty::isShown);
        });
    }

    @Test
    public void drawerMenusFollowTheSession() {
        // The guest drawer lists the three guest rows, and each row starts its own screen; the
        // drawer is reopened before every tap because a tap closes it.
        MainActivity guest = openHome(Robolectric.buildActivity(MainActivity.class));
        assertEquals(GUEST_MENU, openMenu(guest));
        assertEquals(RegisterActivity.class.getName(), tapMenu(guest, "Üye Ol").getComponent().getClassName());
        openMenu(guest);
        assertEquals(LoginActivity.class.getName(), tapMenu(guest, "Üye Girişi").getComponent().getClassName());
        openMenu(guest);
        assertEquals(GeneralInfoActivity.class.getName(), tapMenu(guest, "Genel Bilgiler").getComponent().getClassName());

        // This member already exists in the stub data, so no registration comes first.
        logIn(context, "mehmet.kaya@example.com", "Parola456");
        MainActivity member = openHome(Robolectric.buildActivity(MainActivity.class));
        // A member's drawer begins with the full name and email, followed by the member rows.
        assertEquals(Arrays.asList("Mehmet Kaya", "mehmet.kaya@example.com", "Profilim", "Favorilerim",
                "Ziyaret Ettiğim Yerler", "Genel Bilgiler", "Çıkış Yap"), openMenu(member));
        tapMenu(member, "Profilim");
        // The profile screen is started for a result, so its intent is read from the for-result
        // queue.
        assertEquals(ProfileActivity.class.getName(), shadowOf(member).getNextStartedActivityForResult().intent.getComponent().getClassName());
        openMenu(member);
        assertEquals(FavoritesActivity.class.getName(), tapMenu(member, "Favorilerim").getComponent().getClassName());
        openMenu(member);
        assertEquals(VisitsActivity.class.getName(), tapMenu(member, "Ziyaret Ettiğim Yerler").getComponent().getClassName());
    }

    @Test
    public void logoutAfterConfirmShowsTheGuestMenu() {
        logIn(context, "ayse.yilmaz@example.com", "Parola123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = openHome(controller);
        openMenu(main);
        // The logout row shows a confirmation alert instead of starting a screen.
        tapMenu(main, "Çıkış Yap");
        SweetAlertDialog dialog = awaitAlert();
        assertEquals("Çıkış yapıyorsunuz", dialog.getTitleText());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Idles the main looper for 500 ms so the logout work and the recreation of the activity
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A different instance behind the controller shows that the activity was recreated.
        assertNotSame(main, controller.get());

        assertFalse(MemberService.getInstance().hasToken(context));
        assertEquals(GUEST_MENU, openMenu(controller.get()));
    }

    @Test
    public void backClosesTheMenuThenTwoPressesClose() {
        MainActivity main = openHome(Robolectric.buildActivity(MainActivity.class));
        openMenu(main);
        // The first back press only closes the open drawer.
        main.onBackPressed();
        assertFalse(menuShown(main));
        assertFalse(main.isFinishing());

        // With the drawer closed, one press shows a toast asking for a second press, and the
        // second press finishes the screen.
        main.onBackPressed();
        assertEquals("Çıkmak için 2 defa geri tuşuna basınız.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
