/*
 * Callback-style call type that TrekkingApi methods return instead of Retrofit's Call.
 */
package tr.com.galratec.kocaeli.network;

import tr.com.galratec.kocaeli.network.callback.HttpErrorCallback;

public interface ApiCall<T> {

    void enqueue(HttpErrorCallback<T> callback);
}
