/*
 * Sends the track and track-comment requests to the server and reports each result through a
 * ServiceErrorCallback. Every public method builds a Retrofit call from getApi(), enqueues it with
 * an HttpErrorCallback and returns at once, so the real work happens later in onResponse. There
 * the body's status flag picks the route. When it is true the data goes to onSuccess. When it is
 * false, statusCode, message and messageType go to handleResult. In both cases onFinished follows
 * with the error flag and the code. The three read calls pass false to HttpErrorCallback and
 * handleResult, and the four write calls pass true.
 */
package tr.com.galratec.kocaeli.service;

import android.content.Context;

import retrofit2.Response;

import tr.com.galratec.kocaeli.api.parameters.AddTrackCommentParameter;
import tr.com.galratec.kocaeli.api.parameters.AddTrackPointParameter;
import tr.com.galratec.kocaeli.api.parameters.DeleteTrackCommentParameter;
import tr.com.galratec.kocaeli.api.parameters.GetTrackCommentsParameter;
import tr.com.galratec.kocaeli.api.parameters.GetTrackParameter;
import tr.com.galratec.kocaeli.api.parameters.GetTracksParameter;
import tr.com.galratec.kocaeli.api.parameters.UpdateTrackCommentParameter;
import tr.com.galratec.kocaeli.api.results.AddTrackPointResult;
import tr.com.galratec.kocaeli.api.results.Comment;
import tr.com.galratec.kocaeli.api.results.ResultListPaged;
import tr.com.galratec.kocaeli.api.results.ResultListPagedItem;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.ResultStatus;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.network.callback.HttpErrorCallback;
import tr.com.galratec.kocaeli.network.callback.ResultMarker;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;

/**
 * getApi() is inherited rather than defined here, so every request in this class goes through the
 * API object the base class provides.
 */
public class TrackService extends BaseService {

    /**
     * Created lazily on the first getInstance call, then kept in this static field and shared by
     * all callers.
     */
    private static TrackService instance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private TrackService() {
    }

    /**
     * The method is static synchronized, so it already locks TrackService.class. The inner block
     * takes that same lock again, which Java allows because monitors are reentrant, so at most one
     * thread ever creates the instance.
     */
    public static synchronized TrackService getInstance() {
        if (instance == null) {
            synchronized (TrackService.class) {
                if (instance == null)
                    instance = new TrackService();
            }
        }
        return instance;
    }

    /**
     * Unlike the other methods here, this passes only httpItem.result to onSuccess, not the
     * whole paged wrapper.
     */
    public void getTracks(Context context, GetTracksParameter parameter, ServiceErrorCallback<ResultListPagedItem<Track>> callback) {

        // enqueue returns immediately and onResponse below runs later with the parsed reply, so
        // callers must not expect any callback to have fired when getTracks returns.
        getApi().getTracks(parameter).enqueue(new HttpErrorCallback<ResultListPaged<Track>>(context, callback, false) {

            @Override
            public void onResponse(Response<ResultListPaged<Track>> response) {
                // The body is the server's envelope. Its status is a success flag separate from
                // the HTTP code, and statusCode, message and messageType describe a failure.
                ResultListPaged<Track> httpItem = response.body();
                if (httpItem.status)
                    callback.onSuccess(httpItem.result);
                else
                    callback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, false, new ResultMarker() {
                    });
                // Runs after either branch, so a caller can clear loading state in one place. For
                // example, status false with statusCode 500 gives handleResult(500, ...) and then
                // onFinished(true, 500).
                callback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Passes the whole ResultSingle to onSuccess, so callers read the Track from result.result, as
     * ArActivity.openTrack does.
     */
    public void getTrack(Context context, GetTrackParameter parameter, ServiceErrorCallback<ResultSingle<Track>> callback) {

        getApi().getTrack(parameter).enqueue(new HttpErrorCallback<ResultSingle<Track>>(context, callback, false) {

            @Override
            public void onResponse(Response<ResultSingle<Track>> response) {
                ResultSingle<Track> httpItem = response.body();
                if (httpItem.status)
                    callback.onSuccess(httpItem);
                else
                    callback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, false, new ResultMarker() {
                    });
                callback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Hands the complete ResultListPaged<Comment> envelope to onSuccess rather than only its
     * result field.
     */
    public void getTrackComments(Context context, GetTrackCommentsParameter parameter, ServiceErrorCallback<ResultListPaged<Comment>> callback) {

        getApi().getTrackComments(parameter).enqueue(new HttpErrorCallback<ResultListPaged<Comment>>(context, callback, false) {

            @Override
            public void onResponse(Response<ResultListPaged<Comment>> response) {
                ResultListPaged<Comment> httpItem = response.body();
                if (httpItem.status)
                    callback.onSuccess(httpItem);
                else
                    callback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, false, new ResultMarker() {
                    });
                callback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * First of the write calls: true goes both to HttpErrorCallback and to handleResult, where the
     * read calls pass false.
     */
    public void addTrackComment(Context context, AddTrackCommentParameter parameter, ServiceErrorCallback<ResultSingle<Comment>> callback) {

        getApi().addTrackComment(parameter).enqueue(new HttpErrorCallback<ResultSingle<Comment>>(context, callback, true) {

            @Override
            public void onResponse(Response<ResultSingle<Comment>> response) {
                ResultSingle<Comment> httpItem = response.body();
                if (httpItem.status)
                    callback.onSuccess(httpItem);
                else
                    callback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, true, new ResultMarker() {
                    });
                callback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Same envelope handling as addTrackComment, with onSuccess receiving the ResultSingle that
     * wraps an AddTrackPointResult.
     */
    public void addTrackPoint(Context context, AddTrackPointParameter parameter, ServiceErrorCallback<ResultSingle<AddTrackPointResult>> callback) {

        getApi().addTrackPoint(parameter).enqueue(new HttpErrorCallback<ResultSingle<AddTrackPointResult>>(context, callback, true) {

            @Override
            public void onResponse(Response<ResultSingle<AddTrackPointResult>> response) {
                ResultSingle<AddTrackPointResult> httpItem = response.body();
                if (httpItem.status)
                    callback.onSuccess(httpItem);
                else
                    callback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, true, new ResultMarker() {
                    });
                callback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }
    
    /**
     * The payload is a ResultStatus inside ResultSingle, but only the outer status flag decides
     * between onSuccess and handleResult.
     */
    public void deleteTrackComment(Context context, DeleteTrackCommentParameter parameter, ServiceErrorCallback<ResultSingle<ResultStatus>> callback) {

        getApi().deleteTrackComment(parameter).enqueue(new HttpErrorCallback<ResultSingle<ResultStatus>>(context, callback, true) {

            @Override
            public void onResponse(Response<ResultSingle<ResultStatus>> response) {
                ResultSingle<ResultStatus> httpItem = response.body();
                if (httpItem.status)
                    callback.onSuccess(httpItem);
                else
                    callback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, true, new ResultMarker() {
                    });
                callback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }

    /**
     * Same flow as addTrackComment, and onSuccess again receives a ResultSingle<Comment>.
     */
    public void updateTrackComment(Context context, UpdateTrackCommentParameter parameter, ServiceErrorCallback<ResultSingle<Comment>> callback) {

        getApi().updateTrackComment(parameter).enqueue(new HttpErrorCallback<ResultSingle<Comment>>(context, callback, true) {

            @Override
            public void onResponse(Response<ResultSingle<Comment>> response) {
                ResultSingle<Comment> httpItem = response.body();
                if (httpItem.status)
                    callback.onSuccess(httpItem);
                else
                    callback.handleResult(httpItem.statusCode, httpItem.message, httpItem.messageType, true, new ResultMarker() {
                    });
                callback.onFinished(!httpItem.status, httpItem.statusCode);
            }
        });
    }
}
