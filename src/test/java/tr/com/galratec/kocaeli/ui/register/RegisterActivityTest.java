/*
 * Tests registration from the screen: a missing field is refused locally with a toast, and then a
 * complete form registers the member, logs them in and replaces the task with home. The started
 * intent is passed to a real home screen to check that the drawer shows the new member.
 */
package tr.com.galratec.kocaeli.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.ui.main.MainActivity;
import tr.com.galratec.kocaeli.ui.main.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    @Test
    public void emptyFieldIsRefusedThenRegisterLandsHomeLoggedIn() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A unique address keeps the registration from being refused as a duplicate.
        String email = "yeni" + System.nanoTime() + "@example.com";
        ((EditText) register.findViewById(R.id.TxtName)).setText("Elif");
        ((EditText) register.findViewById(R.id.TxtEmail)).setText(email);
        ((EditText) register.findViewById(R.id.TxtPassword)).setText("Gizli123");
        // Surname is the only empty field, so the toast is about it, and the absence of any dialog
        // shows that no request went out.
        register.findViewById(R.id.ButtonRegister).performClick();
        assertEquals("Soyad alanı boş olamaz.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) register.findViewById(R.id.TxtSurname)).setText("Demir");
        register.findViewById(R.id.ButtonRegister).performClick();
        TestHost.waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent home = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Exactly these two flags clear the task, so pressing back from home cannot return to the
        // registration screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(register.isFinishing());
        // A successful registration leaves a token stored.
        assertTrue(MemberService.getInstance().hasToken(register));

        // Opening home with the same intent shows a drawer built from the profile saved at
        // registration.
        MainActivity main = MainActivityTest.openHome(Robolectric.buildActivity(MainActivity.class, home));
        assertEquals(Arrays.asList("Elif Demir", email, "Profilim", "Favorilerim", "Ziyaret Ettiğim Yerler",
                "Genel Bilgiler", "Çıkış Yap"), MainActivityTest.openMenu(main));
    }
}
