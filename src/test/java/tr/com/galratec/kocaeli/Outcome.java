/*
 * Test callback that records a service call's result, error code and message, and flags when
 * onFinished has run. await hands a fresh Outcome to the call and then runs the main looper
 * through TestHost.waitUntil until finished is set. The fields are therefore settled when await
 * returns, and it fails with an AssertionError after ten seconds.
 */
package tr.com.galratec.kocaeli;

import android.content.Context;

import java.util.function.Consumer;

import tr.com.galratec.kocaeli.network.callback.ResultMarker;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;

/** A service callback that keeps what it was told; await runs one call to its end. */
public class Outcome<T> extends ServiceErrorCallback<T> {
    public T result;
    public Integer errorCode;
    public String errorMessage;
    public boolean finished;

    public Outcome(Context context) {
        super(context);
    }

    public static <T> Outcome<T> await(Context context, Consumer<Outcome<T>> call) {
        Outcome<T> outcome = new Outcome<>(context);
        call.accept(outcome);
        TestHost.waitUntil(() -> outcome.finished);
        return outcome;
    }

    @Override
    public void onSuccess(T result) {
        this.result = result;
    }

    @Override
    public void onFinished(boolean success, int errorCode) {
        // The only flag await polls; onSuccess runs before it on success, so result is set by
        // then.
        finished = true;
    }

    @Override
    public void handleResult(Integer errorCode, String errorMessage, int type, boolean showDialog, ResultMarker marker) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        // The base handling still runs after recording, so error dialogs behave as they do in the
        // app.
        super.handleResult(errorCode, errorMessage, type, showDialog, marker);
    }
}
