/*
 * Result listener; HttpErrorCallback calls onFinished(true, code) after every failure.
 */
package tr.com.galratec.kocaeli.network.callback;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFinished(boolean hasError, int errorCode);
}
