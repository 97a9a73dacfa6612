/*
 * Handles the Yes button of the login prompt: it closes the prompt with its animation and opens
 * LoginActivity through LoadingTask, using the activity held by the owning LoginPromptRunnable.
 */
package tr.com.galratec.kocaeli.dialog;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import tr.com.galratec.kocaeli.ui.login.LoginActivity;

class LoginConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final LoginPromptRunnable owner;

    LoginConfirmListener(final LoginPromptRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismissWithAnimation();
        Intent intent = new Intent(owner.activity, LoginActivity.class);
        new LoadingTask(owner.activity, intent, false).execute();
    }
}
