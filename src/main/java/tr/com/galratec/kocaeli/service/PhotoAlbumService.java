/*
 * Singleton service that fetches one page of files from a photo album. The enqueued call is
 * answered in onResponse. A true status flag passes the whole paged envelope to onSuccess. A false
 * flag passes the server's code, message and type to handleResult. onFinished then receives the
 * failure flag and status code in both cases.
 */
package tr.com.galratec.kocaeli.service;

import android.content.Context;

import tr.com.galratec.kocaeli.network.ApiCall;
import retrofit2.Response;

import tr.com.galratec.kocaeli.api.parameters.GetPhotoAlbumParameter;
import tr.com.galratec.kocaeli.api.results.PhotoAlbumFile;
import tr.com.galratec.kocaeli.api.results.ResultListPaged;
import tr.com.galratec.kocaeli.network.callback.ResultMarker;
import tr.com.galratec.kocaeli.network.callback.HttpErrorCallback;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;

public class PhotoAlbumService extends BaseService {
    private static PhotoAlbumService instance;

    private PhotoAlbumService() {
    }

    /**
     * Lazily creates the single shared instance inside a synchronized method, so concurrent first
     * calls yield one object.
     */
    public static synchronized PhotoAlbumService getInstance() {
        if (instance == null) {
            synchronized (PhotoAlbumService.class) {
                if (instance == null) {
                    instance = new PhotoAlbumService();
                }
            }
        }
        return instance;
    }

    public void getPhotoAlbum(final Context context, GetPhotoAlbumParameter parameter, final ServiceErrorCallback<ResultListPaged<PhotoAlbumFile>> serviceCallback) {
        // Calls the API's getAlbumFiles endpoint with the given album parameter.
        ApiCall<ResultListPaged<PhotoAlbumFile>> responseCall = getApi().getAlbumFiles(parameter);

        //noinspection Convert2Diamond
        responseCall.enqueue(new HttpErrorCallback<ResultListPaged<PhotoAlbumFile>>(context, serviceCallback, false) {
            @Override
            public void onResponse(Response<ResultListPaged<PhotoAlbumFile>> response) {
                final ResultListPaged<PhotoAlbumFile> httpItem = response.body();
                //noinspection IfCanBeSwitch
                if (httpItem.status) {
                    // The whole ResultListPaged envelope is passed, not just its inner page.
                    serviceCallback.onSuccess(httpItem);
                } else {
                    serviceCallback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, false, new ResultMarker() {
                    });
                }
                // For example, status false with statusCode 2 calls handleResult and then
                // onFinished(true, 2).
                serviceCallback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }
}
