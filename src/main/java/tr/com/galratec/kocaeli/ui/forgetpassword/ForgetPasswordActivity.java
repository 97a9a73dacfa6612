/*
 * Lets a user ask for their password by email. A button click reads the email field, shows a
 * progress dialog and calls MemberService.forgotPassword. A success opens an alert whose confirm
 * button closes the activity. The progress dialog is closed in onFinished, not in onSuccess.
 */
package tr.com.galratec.kocaeli.ui.forgetpassword;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import cn.pedant.SweetAlert.SweetAlertDialog;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.MemberForgotPasswordParameter;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.ResultStatus;
import tr.com.galratec.kocaeli.base.BaseActivity;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.MemberService;

public class ForgetPasswordActivity extends BaseActivity {

    private AppCompatEditText emailInput;
    private FancyButton sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_activity);

        // Records a view of this page with Crashlytics Answers, tagged under AppConstants.pageKey
        // so this screen can be told apart from the others that log the same event.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute(AppConstants.pageKey, "Şifremi Unuttum Sayfası"));

        // Runs after setContentView so the action bar is set up over the inflated layout.
        setupActionBar();

        emailInput = findViewById(R.id.TxtEmail);
        sendButton = findViewById(R.id.ButtonSendMyPassword);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberForgotPasswordParameter param = new MemberForgotPasswordParameter();
                // The field text is read at click time, so each press sends whatever is in the
                // field then.
                param.email = DialogManager.valueToString(emailInput.getText());

                // Progress is shown before the request starts; each click shows it again, and only
                // onFinished dismisses it.
                DialogManager.getInstance(ForgetPasswordActivity.this).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));
                MemberService.getInstance().forgotPassword(ForgetPasswordActivity.this, param, new ServiceErrorCallback<ResultSingle<ResultStatus>>(ForgetPasswordActivity.this) {
                    @Override
                    public void onSuccess(ResultSingle<ResultStatus> result) {
                        // The callback may arrive off the UI thread, so the dialog is built inside
                        // runOnUiThread, which runs the block at once when already on the UI
                        // thread and posts it otherwise.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The result body is not read; reaching onSuccess alone is enough
                                // to show the success message.
                                new SweetAlertDialog(ForgetPasswordActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText(getString(R.string.sifreniz_email_adresinize_gonderilmistir))
                                        .setConfirmText(getString(R.string.tamam))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                // Closing the activity returns the user to the
                                                // screen that launched it, such as the login screen.
                                                finish();
                                            }
                                        })
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onFinished(boolean error, int statusCode) {
                        // Dismissal sits here rather than in onSuccess, so it is tied to the end
                        // of the call and not to its success; onFinished carries the error flag
                        // and status code instead.
                        DialogManager.getInstance(ForgetPasswordActivity.this).dismissProgress();
                    }
                });
            }
        });
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // The toolbar is inherited from BaseActivity. The logo is hidden for this screen, and the
        // null check skips toolbars without that view.
        ImageView logoImage = toolbar.findViewById(R.id.ActionBarLogo);
        if (logoImage != null)
            logoImage.setVisibility(View.GONE);
    }
}
