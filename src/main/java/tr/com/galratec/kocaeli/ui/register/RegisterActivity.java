/*
 * Collects name, surname, email and password and, on a tap of the register button, sends them with
 * the device's IP address to MemberService.register while a progress dialog is up. The success
 * callback moves to the UI thread, saves the token and profile, and launches MainActivity through
 * LoadingTask. onFinished closes the dialog and ignores its error flag. The four input fields are
 * bound in onCreate and read only on the button tap, so attemptRegister relies on onCreate having
 * run first.
 */
package tr.com.galratec.kocaeli.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.MemberRegisterParameter;
import tr.com.galratec.kocaeli.api.results.MemberProfile;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.base.BaseActivity;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.dialog.LoadingTask;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.ui.main.MainActivity;

/**
 * Registration screen: checks that every field is filled, calls the register service, stores the
 * token and profile, then opens MainActivity in a fresh task as LoginActivity does.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Bound once in onCreate and null before it; attemptRegister reads them on every tap.
     */
    private AppCompatEditText nameInput, surnameInput, emailInput, passwordInput;

    /**
     * One toast per tap, for the first empty field in screen order.
     */
    private void attemptRegister() {
        // TextUtils.isEmpty counts only a null or zero-length text as empty, so input of spaces
        // alone, such as "  ", passes every check here.
        if (TextUtils.isEmpty(nameInput.getText())) {
            Toast.makeText(this, R.string.ad_alani_bos_olamaz, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(surnameInput.getText())) {
            Toast.makeText(this, R.string.soyad_alani_bos_olamaz, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(emailInput.getText())) {
            Toast.makeText(this, R.string.email_soyad_alani_bos_olamaz, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(passwordInput.getText())) {
            Toast.makeText(this, R.string.sifre_soyad_alani_bos_olamaz, Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only when all four fields have text, so the parameter is never built from an
        // empty field.
        MemberRegisterParameter param = new MemberRegisterParameter();
        param.name = DialogManager.valueToString(nameInput.getText());
        param.surname = DialogManager.valueToString(surnameInput.getText());
        param.email = DialogManager.valueToString(emailInput.getText());
        param.password = DialogManager.valueToString(passwordInput.getText());
        param.ipAddress = DialogManager.getIpAddress(this, true);

        // Shown before the request starts and closed only in onFinished, so every outcome of the
        // call removes it.
        DialogManager.getInstance(this).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));
        MemberService.getInstance().register(this, param, new ServiceErrorCallback<ResultSingle<MemberProfile>>(this) {
            @Override
            public void onSuccess(final ResultSingle<MemberProfile> result) {
                // runOnUiThread runs the block at once when already on the main thread and
                // otherwise posts it there, so the saves and the activity start happen on the main
                // thread either way.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The token is stored separately from the profile, from the same result
                        // object; result.result is used without a null check.
                        MemberService.getInstance().saveToken(RegisterActivity.this, result.result.token);
                        MemberService.getInstance().saveProfile(RegisterActivity.this, result.result);
                        Intent mainIntent = new Intent(RegisterActivity.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the task, so Back from
                        // MainActivity cannot return to this screen or anything below it.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        new LoadingTask(RegisterActivity.this, mainIntent, true).execute();
                    }
                });
            }

            @Override
            public void onFinished(boolean error, int statusCode) {
                DialogManager.getInstance(RegisterActivity.this).dismissProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute(AppConstants.pageKey, "Üye Ol Sayfası"));

        // Must follow setContentView, because the override looks up views inside the toolbar from
        // this layout.
        setupActionBar();

        nameInput = findViewById(R.id.TxtName);
        surnameInput = findViewById(R.id.TxtSurname);
        emailInput = findViewById(R.id.TxtEmail);
        passwordInput = findViewById(R.id.TxtPassword);

        FancyButton registerButton = findViewById(R.id.ButtonRegister);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // Each view is changed only if it exists in the toolbar, so a toolbar layout without the
        // logo or the title does not fail.
        ImageView logoImage = toolbar.findViewById(R.id.ActionBarLogo);
        TextView actionBarTitle = toolbar.findViewById(R.id.TxtActionBarTitle);

        if (logoImage != null)
            logoImage.setVisibility(View.GONE);
        if (actionBarTitle != null) {
            actionBarTitle.setVisibility(View.VISIBLE);
            actionBarTitle.setText(getString(R.string.menu_uye_ol));
        }
    }
}
