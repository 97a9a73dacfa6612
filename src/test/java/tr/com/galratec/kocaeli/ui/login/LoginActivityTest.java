/*
 * Exercises the login screen against the member endpoints of the test server. type fills both
 * fields and taps login. Empty fields are refused locally before any dialog appears, while a wrong
 * password brings the server's message in an alert. A successful login stores the token and
 * profile and starts home. The home screen it starts then records the device, which the test
 * detects through a log line.
 */
package tr.com.galratec.kocaeli.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.ui.forgetpassword.ForgetPasswordActivity;
import tr.com.galratec.kocaeli.ui.main.MainActivity;
import tr.com.galratec.kocaeli.ui.main.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    /**
     * Both fields are overwritten on every call, so each call does not depend on the previous one.
     */
    private static void type(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.TxtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.TxtPassword)).setText(password);
        login.findViewById(R.id.ButtonLogin).performClick();
    }

    @Test
    public void emptyEmailOrPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, "", "Parola123");
        assertEquals("E-posta alanı boş olamaz.", ShadowToast.getTextOfLatestToast());
        type(login, "ayse.yilmaz@example.com", "");
        assertEquals("Şifre alanı boş olamaz.", ShadowToast.getTextOfLatestToast());
        // An empty field only shows a toast; since no dialog was recorded, no progress dialog
        // opened and no request went out.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageThenLoginRegistersTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        // A unique address for each run keeps registration from colliding with an existing
        // account.
        String email = "giris" + System.nanoTime() + "@example.com";
        MainActivityTest.register(context, email, "Gizli123", "Can", "Aksoy");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot-password link is tapped before logging in and its intent is consumed, so the
        // later wait for home cannot be satisfied by it.
        login.findViewById(R.id.TxtForgetPassword).performClick();
        TestHost.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        type(login, email, "Yanlis");
        assertEquals("E-posta adresi veya şifre hatalı.", MainActivityTest.awaitAlert().getContentText());
        // A refused login must leave no token behind.
        assertFalse(MemberService.getInstance().hasToken(context));

        // The error alert is dismissed so it is not taken for the answer to the next attempt.
        ShadowDialog.getLatestDialog().dismiss();
        type(login, email, "Gizli123");
        TestHost.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The stored profile carries the name given at registration.
        assertEquals("Can", MemberService.getInstance().getProfile(context).name);

        // Logs are cleared so that only messages from the home screen opened next can satisfy the
        // wait.
        ShadowLog.clear();
        MainActivityTest.openHome(Robolectric.buildActivity(MainActivity.class, home));
        // Device registration runs on the home screen after a login, and its success is visible
        // only as this message under tag TAG.
        TestHost.waitUntil(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("Cihaz bilgisi kaydedildi.")));
    }
}
