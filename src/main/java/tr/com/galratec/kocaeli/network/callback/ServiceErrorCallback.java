/*
 * Reports service errors by optionally showing an alert whose look depends on a type code, and
 * leaves success and completion handling to subclasses. handleResult is the entry point; it
 * forwards to showError and ignores the marker argument.
 */
package tr.com.galratec.kocaeli.network.callback;

import android.content.Context;
import android.os.Handler;

import cn.pedant.SweetAlert.SweetAlertDialog;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.dialog.DialogManager;

public abstract class ServiceErrorCallback<T> implements ResultCallback<T> {
    private Context context;

    public ServiceErrorCallback(Context context) {
        this.context = context;
    }

    private void showError(final int errorCode, final String errorMessage, final int type, boolean showDialog) {
        // Error code 4 gets no dialog
        if (errorCode == 4) {
            skip();
        }


        else {
            if (showDialog) {
                // The dialog is built in a Runnable posted to the main looper, so showError
                // returns before the dialog appears.
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Type 1 and any type other than 3 give the same error alert with the
                        // code. For example, code 500 shows the hata_kodu text, " : 500", a
                        // newline and the message. Type 3 shows only the message, as a warning.
                        if (type == 1) {
                            String content = context.getString(R.string.hata_kodu)
                              + " : " + errorCode + "\n" + errorMessage;
                            DialogManager.getInstance(context).showAlert(context.getString(R.string.web_servis_hatasi), content,SweetAlertDialog.ERROR_TYPE);
                        }

                        else if(type == 3){
                            DialogManager.getInstance(context).showAlert(context.getString(R.string.bilgilendirme), errorMessage,SweetAlertDialog.WARNING_TYPE);
                        }

                        else {
                            String content = context.getString(R.string.hata_kodu) + " : " + errorCode + "\n" + errorMessage;
                            DialogManager.getInstance(context).showAlert(context.getString(R.string.web_servis_hatasi), content, SweetAlertDialog.ERROR_TYPE);
                        }

                    }
                });
            }
        }
    }

    /**
     * errorCode is unboxed when passed on, so a null Integer throws NullPointerException.
     */
    public void handleResult(Integer errorCode, String errorMessage, int type, boolean showDialog, ResultMarker marker) {
        showError(errorCode, errorMessage,type,  showDialog);
    }

    private void skip() {

    }
}
