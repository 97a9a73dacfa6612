/*
 * Singleton service for two text-content requests, general information and terms of use. Both take
 * a GetGeneralInfoParameter and return a ResultSingle of GeneralInfo, and both share one response
 * pattern. A true status flag sends the whole envelope to onSuccess. A false flag sends the
 * server's code, message and type to handleResult. onFinished then receives the failure flag and
 * status code.
 */
package tr.com.galratec.kocaeli.service;

import android.content.Context;

import tr.com.galratec.kocaeli.network.ApiCall;
import retrofit2.Response;

import tr.com.galratec.kocaeli.api.parameters.GetGeneralInfoParameter;
import tr.com.galratec.kocaeli.api.results.GeneralInfo;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.network.callback.ResultMarker;
import tr.com.galratec.kocaeli.network.callback.HttpErrorCallback;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;

public class GeneralInfoService extends BaseService {
    private static GeneralInfoService instance;

    private GeneralInfoService() {
    }

    /**
     * Lazily creates the single shared instance; the synchronized method keeps concurrent first
     * calls from building two.
     */
    public static synchronized GeneralInfoService getInstance() {
        if (instance == null) {
            synchronized (GeneralInfoService.class) {
                if (instance == null) {
                    instance = new GeneralInfoService();
                }
            }
        }
        return instance;
    }

    public void getGeneralInfo(final Context context, GetGeneralInfoParameter parameter, final ServiceErrorCallback<ResultSingle<GeneralInfo>> serviceCallback) {
        ApiCall<ResultSingle<GeneralInfo>> responseCall = getApi().getGeneralInfo(parameter);

        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultSingle<GeneralInfo>>(context, serviceCallback, false) {
            @Override
            public void onResponse(Response<ResultSingle<GeneralInfo>> response) {
                final ResultSingle<GeneralInfo> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    // The full ResultSingle envelope is handed over, so the callback unwraps the
                    // GeneralInfo itself.
                    serviceCallback.onSuccess(httpItem);
                } else {
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, false, new ResultMarker() {
                    });
                }
                // Called in both branches, after onSuccess or handleResult, with true meaning the
                // server reported failure.
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Same flow as getGeneralInfo, but it calls the API's getTermsOfUse endpoint. Callers reuse
     * the same parameter and result types.
     */
    public void getTermsOfUse(final Context context, GetGeneralInfoParameter parameter, final ServiceErrorCallback<ResultSingle<GeneralInfo>> serviceCallback) {
        ApiCall<ResultSingle<GeneralInfo>> responseCall = getApi().getTermsOfUse(parameter);

        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultSingle<GeneralInfo>>(context, serviceCallback, false) {
            @Override
            public void onResponse(Response<ResultSingle<GeneralInfo>> response) {
                final ResultSingle<GeneralInfo> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    serviceCallback.onSuccess(httpItem);
                } else {
                    // As in every request in this service, the false flag matches the one given to
                    // the HttpErrorCallback.
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, false, new ResultMarker() {
                    });
                }
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }
}
