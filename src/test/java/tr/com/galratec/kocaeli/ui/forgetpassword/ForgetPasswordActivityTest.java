/*
 * Checks the password-reset screen: send fills the email field, taps send and waits for the
 * message dialog, and each test then reads that dialog and whether the screen closed. A known
 * address gets a success dialog whose confirm button closes the screen. An unknown address gets
 * the server's refusal text, and the screen stays open.
 */
package tr.com.galratec.kocaeli.ui.forgetpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pedant.SweetAlert.SweetAlertDialog;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.ui.main.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    private static SweetAlertDialog send(ForgetPasswordActivity screen, String email) {
        ((EditText) screen.findViewById(R.id.TxtEmail)).setText(email);
        screen.findViewById(R.id.ButtonSendMyPassword).performClick();
        // Waits past any progress dialog shown while the request runs and returns the first
        // message dialog.
        return MainActivityTest.awaitAlert();
    }

    @Test
    public void knownEmailShowsSuccessAndConfirmCloses() {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        SweetAlertDialog dialog = send(screen, "mehmet.kaya@example.com");
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlertType());
        assertEquals("Şifreniz e-posta adresinize gönderilmiştir.", dialog.getContentText());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownEmailShowsTheServersRefusal() {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // The nanosecond timestamp produces an address that no registered member uses.
        SweetAlertDialog dialog = send(screen, "kimse" + System.nanoTime() + "@example.com");
        assertEquals("Bu e-posta adresi ile kayıtlı üye bulunamadı.", dialog.getContentText());
        assertFalse(screen.isFinishing());
    }
}
