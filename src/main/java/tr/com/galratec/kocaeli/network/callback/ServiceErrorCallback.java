package tr.com.galratec.kocaeli.network.callback;

import android.content.Context;
import android.os.Handler;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.dialog.DialogManager;

public abstract class ServiceErrorCallback<T> implements ResultCallback<T> {
    private Context context;

    public ServiceErrorCallback(Context context) {
        this.context = context;
    }

    private void showError(final int errorCode, final String errorMessage, final int type, boolean showDialog) {
        final int code = errorCode;

        // Error code 4 gets no dialog
        if (code == 4) {
            skip();
        }


        else {
            if (showDialog) {
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (type == 1) {
                            String content = context.getString(R.string.hata_kodu)
                              + " : " + code + "\n" + errorMessage;
                            DialogManager.getInstance(context).showAlert(context.getString(R.string.web_servis_hatasi), content,1);
                        }

                        else if(type == 3){
                            String contentBilgi = errorMessage;
                            DialogManager.getInstance(context).showAlert(context.getString(R.string.bilgilendirme), contentBilgi,3);
                        }

                        else {
                            String content = context.getString(R.string.hata_kodu) + " : " + code + "\n" + errorMessage;
                            DialogManager.getInstance(context).showAlert(context.getString(R.string.web_servis_hatasi), content, 1);
                        }

                    }
                });
            }
        }
    }

    public void handleResult(Integer errorCode, String errorMessage, int type, boolean showDialog, ResultMarker marker) {
        showError(errorCode, errorMessage,type,  showDialog);
    }

    private void skip() {

    }
}
