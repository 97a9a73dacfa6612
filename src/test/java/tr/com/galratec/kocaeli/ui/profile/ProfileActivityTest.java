/*
 * Tests the profile screen for a member that setUp registers under a unique address and then logs
 * in, so each test starts from a known name and password. The main test follows the full round
 * trip: home opens the profile for a result, a photo is picked through a faked content result, and
 * the name and password are saved. The result intent is then handed back to home, whose header
 * shows the picked file. logsIn asks the server directly, so password changes are checked
 * independently of any screen state.
 */
package tr.com.galratec.kocaeli.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import tr.com.galratec.kocaeli.Outcome;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.api.parameters.MemberLoginParameter;
import tr.com.galratec.kocaeli.api.results.MemberProfile;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.ui.main.MainActivity;
import tr.com.galratec.kocaeli.ui.main.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Unique for each test; set in setUp and read by logsIn.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        email = "profil" + System.nanoTime() + "@example.com";
        MainActivityTest.register(context, email, "Eski123", "Deniz", "Kara");
        MainActivityTest.logIn(context, email, "Eski123");
    }

    /**
     * Takes an intent so the screen can be opened either the way home starts it or with a bare
     * intent.
     */
    private ProfileActivity open(Intent intent) {
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private boolean logsIn(String password) {
        MemberLoginParameter login = new MemberLoginParameter();
        login.email = email;
        login.password = password;
        // True only when the server returns a result for this email and password.
        return Outcome.<ResultSingle<MemberProfile>>await(context, o -> MemberService.getInstance().login(context, login, o)).result != null;
    }

    @Test
    public void saveNamePasswordAndPhotoShowsThemOnHome() throws Exception {
        MainActivity main = MainActivityTest.openHome(Robolectric.buildActivity(MainActivity.class));
        MainActivityTest.openMenu(main);
        MainActivityTest.tapMenu(main, "Profilim");
        // Kept so the profile's result can later be delivered to home under the same request.
        ShadowActivity.IntentForResult profileStart = shadowOf(main).getNextStartedActivityForResult();
        ProfileActivity profile = open(profileStart.intent);
        assertEquals("Deniz", ((EditText) profile.findViewById(R.id.TxtName)).getText().toString());
        assertEquals(email, ((EditText) profile.findViewById(R.id.TxtEmail)).getText().toString());

        // A real 4x4 PNG in the cache directory gives the picker result a readable file.
        File photo = new File(context.getCacheDir(), "secilen.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.findViewById(R.id.ImgProfilePhoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Delivers the file's URI as if the user had chosen it in the content picker.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        type(profile, R.id.TxtName, "Derya");
        type(profile, R.id.TxtOldPassword, "Eski123");
        type(profile, R.id.TxtNewPassword, "Yeni456");
        // Supplying both old and new passwords makes the save change the password as well as the
        // name and photo.
        profile.findViewById(R.id.ButtonSave).performClick();
        TestHost.waitUntil(profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        Intent result = shadowOf(profile).getResultIntent();
        // The extra carries the picked image's local path, which home then loads into its header.
        String picked = result.getStringExtra("SELECTED_PROFILE_IMAGE");
        assertNotNull(picked);

        // Hands the profile's result back to home under the original request's intent.
        shadowOf(main).receiveResult(profileStart.intent, Activity.RESULT_OK, result);
        SimpleDraweeView header = main.findViewById(R.id.ImgProfilePhoto);
        // The header is checked by comparing its image request with one built for the same file
        // URI, not by its drawn pixels.
        assertTrue(header.getController().isSameImageRequest(
                Fresco.newDraweeControllerBuilder().setUri(Uri.fromFile(new File(picked))).build()));
        MemberProfile stored = MemberService.getInstance().getProfile(context);
        assertEquals("Derya", stored.name);
        // After the upload, the stored profile holds a server URL under files/images/ of the API
        // base URL.
        assertTrue(stored.profileImage.startsWith(System.getProperty("api.base.url") + "files/images/"));
        // The new password now logs in and the old one no longer does.
        assertTrue(logsIn("Yeni456"));
        assertFalse(logsIn("Eski123"));

        // A new home screen shows the updated full name as the first drawer row.
        MainActivity next = MainActivityTest.openHome(Robolectric.buildActivity(MainActivity.class));
        assertEquals("Derya Kara", MainActivityTest.openMenu(next).get(0));
    }

    @Test
    public void wrongOldPasswordIsRefusedWithTheServersMessage() {
        // A bare intent is enough here because no result goes back to home.
        ProfileActivity profile = open(new Intent(context, ProfileActivity.class));
        type(profile, R.id.TxtOldPassword, "Yanlis");
        type(profile, R.id.TxtNewPassword, "Yeni456");
        profile.findViewById(R.id.ButtonSave).performClick();
        // The server's rejection text appears in the alert and the screen stays open.
        assertEquals("Mevcut şifreniz hatalı.", MainActivityTest.awaitAlert().getContentText());
        assertFalse(profile.isFinishing());
        // The old password still works, so the refused save changed nothing.
        assertTrue(logsIn("Eski123"));
    }
}
