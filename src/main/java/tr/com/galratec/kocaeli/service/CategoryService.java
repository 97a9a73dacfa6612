/*
 * Singleton service that fetches one page of categories for a PagedParameter. The enqueued call is
 * answered in onResponse. On a true status flag, the inner page goes to onSuccess. On a false
 * flag, the server's code, message and type go to handleResult. onFinished then gets the failure
 * flag and status code in both cases.
 */
package tr.com.galratec.kocaeli.service;

import android.content.Context;

import tr.com.galratec.kocaeli.network.ApiCall;
import retrofit2.Response;

import tr.com.galratec.kocaeli.api.parameters.PagedParameter;
import tr.com.galratec.kocaeli.api.results.Category;
import tr.com.galratec.kocaeli.api.results.ResultListPaged;
import tr.com.galratec.kocaeli.api.results.ResultListPagedItem;
import tr.com.galratec.kocaeli.network.callback.ResultMarker;
import tr.com.galratec.kocaeli.network.callback.HttpErrorCallback;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;

public class CategoryService extends BaseService {
    private static CategoryService instance;

    private CategoryService() {
    }

    /**
     * Lazily creates the single shared instance inside a synchronized method, so concurrent first
     * calls yield one object.
     */
    public static synchronized CategoryService getInstance() {
        if (instance == null) {
            synchronized (CategoryService.class) {
                if (instance == null) {
                    instance = new CategoryService();
                }
            }
        }
        return instance;
    }

    public void getCategories(final Context context, PagedParameter parameters, final ServiceErrorCallback<ResultListPagedItem<Category>> serviceCallback) {
        ApiCall<ResultListPaged<Category>> responseCall = getApi().getCategories(parameters);

        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultListPaged<Category>>(context, serviceCallback, false) {
            @Override
            public void onResponse(Response<ResultListPaged<Category>> response) {
                final ResultListPaged<Category> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    // Only the inner result page is passed on, not the envelope. That is why the
                    // callback is typed ResultListPagedItem while the call returns
                    // ResultListPaged.
                    serviceCallback.onSuccess(httpItem.result);
                } else {
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, false, new ResultMarker() {
                    });
                }

                // Runs after either branch: for example, status true with statusCode 0 gives
                // onFinished(false, 0).
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }
}
