/*
 * Starts an activity after a short pause behind a progress dialog. onPreExecute posts the dialog,
 * doInBackground sleeps off the UI thread, and onPostExecute posts the launch, the dismissal and
 * an optional finish of the caller. The five-argument constructor switches the launch to
 * startActivityForResult with the given request code. Both posted runnables use the activity's
 * main looper, so the activity must not be null.
 */
package tr.com.galratec.kocaeli.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;

import cn.pedant.SweetAlert.SweetAlertDialog;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.base.BaseFragment;

public class LoadingTask extends AsyncTask<Void, Void, Void> {

    private SweetAlertDialog progressDialog;
    private Activity activity;
    private Intent intent;
    private int requestCode;
    /**
     * When non-null and useResult is true, this fragment starts the result launch instead of the
     * activity.
     */
    private BaseFragment fragment;


    /**
     * Defaults kept by the three-argument constructor: a plain startActivity and no finish.
     */
    private boolean finishAfter = false;
    private boolean useResult = false;

    public LoadingTask(final Activity activity, Intent intent, boolean finishAfter) {
        this.activity = activity;
        this.intent = intent;
        this.finishAfter = finishAfter;
    }

    public LoadingTask(final Activity activity, Intent intent, boolean finishAfter, boolean useResult, int requestCode) {
        this.activity = activity;
        this.intent = intent;
        this.useResult = useResult;
        this.finishAfter = finishAfter;
        this.requestCode = requestCode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Because both runnables are posted to the same main looper, this dialog runnable runs
        // before the one posted by onPostExecute.
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // A finishing or destroyed activity gets no dialog, which leaves progressDialog
                // null, so the later dismissal is skipped as well.
                if (activity != null
                        && activity instanceof Activity
                        && !activity.isFinishing()
                        && !activity.isDestroyed()) {
                    progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);

                    progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));


                    progressDialog.setTitleText(activity.getString(R.string.yukleniyor));
                    progressDialog.setContentText(activity.getString(R.string.lutfen_bekleyiniz));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A fixed 500 ms delay keeps the dialog visible before the launch.
        SystemClock.sleep(500);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The launch comes before the dismissal, so the dialog stays up until the next
                // activity has been requested.
                if (useResult) {
                    if (fragment != null)
                        fragment.startActivityForResult(intent, requestCode);
                    else
                        activity.startActivityForResult(intent, requestCode);
                } else
                    activity.startActivity(intent);
                // Dismissal is skipped if the activity is already destroyed; a finishing one
                // still holds the dialog's window.
                if (activity != null
                        && activity instanceof Activity
                        && !activity.isDestroyed()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                // Finishing comes last, so the caller closes only after the launch and the
                // dismissal.
                if (finishAfter)
                    activity.finish();
            }
        });
    }
}
