/*
 * Shows a general-information page whose HTML comes from GeneralInfoService. onCreate inflates the
 * layout, sets up the action bar with a title in place of the logo, then calls getData. getData
 * turns on JavaScript in the WebView, shows progress and requests the content. It loads the
 * content on success, and the progress dialog closes in onFinished.
 */
package tr.com.galratec.kocaeli.ui.generalinfo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.GetGeneralInfoParameter;
import tr.com.galratec.kocaeli.api.results.GeneralInfo;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.base.BaseActivity;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.GeneralInfoService;

public class GeneralInfoActivity extends BaseActivity {

    private WebView webView;

    /**
     * Must run after setContentView, since it looks up the WebView in the inflated layout; each
     * call looks it up again and sends a new request.
     */
    public void getData() {
        webView = findViewById(R.id.web_view);
        // JavaScript is turned on so scripts inside the fetched HTML can run.
        webView.getSettings().setJavaScriptEnabled(true);
        DialogManager.getInstance(GeneralInfoActivity.this).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));
        GetGeneralInfoParameter param = new GetGeneralInfoParameter();
        // The parameter object is sent with no fields set.
        GeneralInfoService.getInstance().getGeneralInfo(GeneralInfoActivity.this, param, new ServiceErrorCallback<ResultSingle<GeneralInfo>>(GeneralInfoActivity.this) {
            @Override
            public void onSuccess(final ResultSingle<GeneralInfo> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a null base URL, WebView uses about:blank as the base, so relative
                        // links in the content have no server to resolve against. The data is
                        // given as UTF-8 HTML.
                        webView.loadDataWithBaseURL(null, DialogManager.valueToString(result.result.content), "text/html", "utf-8", null);
                    }
                });
            }

            @Override
            public void onFinished(boolean error, int statusCode) {
                DialogManager.getInstance(GeneralInfoActivity.this).dismissProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_info_activity);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute(AppConstants.pageKey, "Genel Bilgiler Sayfası"));

        setupActionBar();

        getData();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ImageView logoImage = toolbar.findViewById(R.id.ActionBarLogo);
        TextView actionBarTitle = toolbar.findViewById(R.id.TxtActionBarTitle);

        if (logoImage != null)
            logoImage.setVisibility(View.GONE);
        // The title view is shown and set to the page name only when the toolbar has it.
        if (actionBarTitle != null) {
            actionBarTitle.setVisibility(View.VISIBLE);
            actionBarTitle.setText(getString(R.string.genel_bilgiler));
        }
    }
}
