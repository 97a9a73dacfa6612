/*
 * Handles the reply to the device-info update sent from MainActivity.registerDeviceToken. On
 * success it logs the server's message. On finish it logs a fixed text whatever pHasError holds.
 * Only the context reaches the base class.
 */
package tr.com.galratec.kocaeli.ui.main;

import android.content.Context;
import android.util.Log;

import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.ResultStatus;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;

class DeviceRegisterCallback extends ServiceErrorCallback<ResultSingle<ResultStatus>> {
    DeviceRegisterCallback(MainActivity mainActivity, Context context) {
        super(context);
    }

    @Override
    public void onSuccess(ResultSingle<ResultStatus> pData) {
        Log.e("TAG", pData.message);
    }

    @Override
    public void onFinished(boolean pHasError, int pHttpResponseStatusCode) {
        Log.e("TAG", "hasError");
    }
}
