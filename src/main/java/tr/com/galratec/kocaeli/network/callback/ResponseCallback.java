/*
 * Success hook, called by CallbackCall with the full 2xx Response.
 */
package tr.com.galratec.kocaeli.network.callback;

import retrofit2.Response;

public interface ResponseCallback<T> {
    void onResponse(Response<T> result);
}
