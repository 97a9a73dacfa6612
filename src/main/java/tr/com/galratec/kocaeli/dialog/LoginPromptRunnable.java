/*
 * Runnable posted by DialogManager.showLoginPrompt that shows a warning dialog asking the user
 * whether to sign in. No just closes the dialog, while Yes is handled by LoginConfirmListener,
 * which reads this runnable's activity field.
 */
package tr.com.galratec.kocaeli.dialog;

import android.app.Activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import tr.com.galratec.kocaeli.R;

class LoginPromptRunnable implements Runnable {
    /**
     * Package-visible so that LoginConfirmListener can start the login screen from the same
     * activity.
     */
    final Activity activity;

    LoginPromptRunnable(DialogManager dialogManager, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        try {
            // A finishing activity gets no dialog; any exception thrown while building or showing
            // it is only printed.
            if (!activity.isFinishing()) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(activity.getString(R.string.uye_girisi_yapmak_istermisiniz))
                        .setContentText(activity.getString(R.string.bu_ozelligi_kullanmak_icin_uye_girisi_yapmaniz_gerekmektedir))
                        .setConfirmText(activity.getString(R.string.evet))
                        .setCancelText(activity.getString(R.string.hayir))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .setConfirmClickListener(new LoginConfirmListener(this))
                        .show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
