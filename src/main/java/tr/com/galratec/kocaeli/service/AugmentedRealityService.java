/*
 * Singleton service that requests tracks for the augmented-reality view and reports the outcome to
 * a ServiceErrorCallback. The request is enqueued and answered asynchronously in onResponse. On a
 * true status flag, onSuccess receives the whole ResultList. On a false flag, handleResult
 * receives the server's code, message and type. onFinished runs after either branch.
 */
package tr.com.galratec.kocaeli.service;

import android.content.Context;

import tr.com.galratec.kocaeli.network.ApiCall;
import retrofit2.Response;

import tr.com.galratec.kocaeli.api.parameters.GetTracksForAgumentedRealityParameter;
import tr.com.galratec.kocaeli.api.results.ResultList;
import tr.com.galratec.kocaeli.api.results.TrackForAgumentedReality;
import tr.com.galratec.kocaeli.network.callback.ResultMarker;
import tr.com.galratec.kocaeli.network.callback.HttpErrorCallback;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;

public class AugmentedRealityService extends BaseService {
    private static AugmentedRealityService instance;

    private AugmentedRealityService() {
    }

    /**
     * Lazily builds the single shared instance. The method is synchronized, so concurrent first
     * calls still create only one.
     */
    public static synchronized AugmentedRealityService getInstance() {
        if (instance == null) {
            synchronized (AugmentedRealityService.class) {
                if (instance == null) {
                    instance = new AugmentedRealityService();
                }
            }
        }
        return instance;
    }

    public void getTracksForAugmentedReality(final Context context, GetTracksForAgumentedRealityParameter parameter, final ServiceErrorCallback<ResultList<TrackForAgumentedReality>> serviceCallback) {
        ApiCall<ResultList<TrackForAgumentedReality>> responseCall = getApi().getTracksForAgumentedReality(parameter);

        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultList<TrackForAgumentedReality>>(context, serviceCallback, false) {
            @Override
            public void onResponse(Response<ResultList<TrackForAgumentedReality>> response) {
                final ResultList<TrackForAgumentedReality> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    serviceCallback.onSuccess(httpItem);
                } else {
                    // The false flag passed here matches the one given to the HttpErrorCallback
                    // above.
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, false, new ResultMarker() {
                    });
                }
                // The first argument is true on failure. For example, status false with statusCode
                // 3 calls handleResult first, then onFinished(true, 3).
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }
}
