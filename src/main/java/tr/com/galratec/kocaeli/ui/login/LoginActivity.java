/*
 * Sign-in screen. attemptLogin checks that email and password are filled and sends them through
 * MemberService.login. On success it stores the returned token and profile and starts MainActivity
 * on a fresh task. onCreate wires the login button to attemptLogin, and the other two controls
 * open registration or the forgot-password screen through LoadingTask. The progress dialog shown
 * for a request is closed in onFinished.
 */
package tr.com.galratec.kocaeli.ui.login;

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
import com.crashlytics.android.answers.LoginEvent;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.MemberLoginParameter;
import tr.com.galratec.kocaeli.api.results.MemberProfile;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.base.BaseActivity;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.dialog.LoadingTask;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.ui.forgetpassword.ForgetPasswordActivity;
import tr.com.galratec.kocaeli.ui.main.MainActivity;
import tr.com.galratec.kocaeli.ui.register.RegisterActivity;

public class LoginActivity extends BaseActivity {

    private AppCompatEditText emailInput, passwordInput;
    private TextView forgetPasswordLink;
    private FancyButton loginButton, registerButton;

    /**
     * Validation stops at the first empty field. With both fields empty, only the email message
     * appears and no request is sent.
     */
    private void attemptLogin() {
        if (TextUtils.isEmpty(emailInput.getText())) {
            Toast.makeText(LoginActivity.this, R.string.email_soyad_alani_bos_olamaz, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(passwordInput.getText())) {
            Toast.makeText(LoginActivity.this, R.string.sifre_soyad_alani_bos_olamaz, Toast.LENGTH_SHORT).show();
            return;
        }

        // The values are read only after both checks pass.
        MemberLoginParameter param = new MemberLoginParameter();
        param.email = DialogManager.valueToString(emailInput.getText());
        param.password = DialogManager.valueToString(passwordInput.getText());

        // The progress dialog stays up until onFinished, the only place it is dismissed.
        DialogManager.getInstance(LoginActivity.this).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));
        MemberService.getInstance().login(LoginActivity.this, param, new ServiceErrorCallback<ResultSingle<MemberProfile>>(LoginActivity.this) {
            @Override
            public void onSuccess(final ResultSingle<MemberProfile> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The returned email is passed as the login event's method, with success
                        // set to true.
                        Answers.getInstance().logLogin(new LoginEvent()
                                .putMethod(result.result.email)
                                .putSuccess(true));

                        // Token and profile are saved before MainActivity is started, so they are
                        // already stored when it opens.
                        MemberService.getInstance().saveToken(LoginActivity.this, result.result.token);
                        MemberService.getInstance().saveProfile(LoginActivity.this, result.result);
                        Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK clears the existing task, so this
                        // activity and any beneath it are dropped and Back from the main screen
                        // does not return to login.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // LoadingTask gets true here, as in the intro; the register and
                        // forgot-password launches pass false.
                        new LoadingTask(LoginActivity.this, mainIntent, true).execute();
                    }
                });
            }

            @Override
            public void onFinished(boolean error, int statusCode) {
                // Closing the dialog here rather than in onSuccess ties it to the end of the call
                // and not to its success.
                DialogManager.getInstance(LoginActivity.this).dismissProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        // Each screen logs its own page name under AppConstants.pageKey.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute(AppConstants.pageKey, "Üye Girişi Sayfası"));

        setupActionBar();

        emailInput = findViewById(R.id.TxtEmail);
        passwordInput = findViewById(R.id.TxtPassword);

        loginButton = findViewById(R.id.ButtonLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });

        registerButton = findViewById(R.id.ButtonRegister);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                // This intent carries no flags, unlike the one built after a successful login.
                new LoadingTask(LoginActivity.this, registerIntent, false).execute();
            }
        });

        forgetPasswordLink = findViewById(R.id.TxtForgetPassword);
        forgetPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgetPasswordIntent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                new LoadingTask(LoginActivity.this, forgetPasswordIntent, false).execute();
            }
        });
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // The logo is hidden here too; the null check covers toolbars without that view.
        ImageView logoImage = toolbar.findViewById(R.id.ActionBarLogo);
        if (logoImage != null)
            logoImage.setVisibility(View.GONE);
    }

}
