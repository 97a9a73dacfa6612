/*
 * Wraps a Retrofit Call so its outcome is sorted by HTTP status into the HttpErrorCallback methods
 * instead of one success/failure pair. enqueue starts the request asynchronously; only 2xx
 * responses reach onResponse, and 5xx bodies are decoded as ResultStatus through the shared
 * ApiClient.retrofit converters. The stored executor is used only to pass on in clone.
 */
package tr.com.galratec.kocaeli.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import tr.com.galratec.kocaeli.api.results.ResultStatus;
import tr.com.galratec.kocaeli.network.callback.HttpErrorCallback;

class CallbackCall<T> implements ApiCall<T> {
  private final Call<T> call;
  private final Executor callbackExecutor;

  CallbackCall(Call<T> call, Executor callbackExecutor) {
    this.call = call;
    this.callbackExecutor = callbackExecutor;
  }


  private void parseErrorBody(Response<?> response, HttpErrorCallback<?> callback){
    Converter<ResponseBody, ResultStatus> converter =
      ApiClient.retrofit.responseBodyConverter(ResultStatus.class, new Annotation[0]);
    try {
      callback.onResultStatus(converter.convert(response.errorBody()));
    } catch (IOException e) {
      // A body that cannot be decoded falls back to onServerError with the raw response.
      callback.onServerError(response);
    }
  }
  @SuppressWarnings({"CloneDoesntCallSuperClone"})
  @Override public ApiCall<T> clone() {
    // Clones the underlying Call, because a Retrofit Call can be executed only once.
    return new CallbackCall<>(call.clone(), callbackExecutor);
  }

  @Override
  public void enqueue(final HttpErrorCallback<T> callback) {
    call.enqueue(new Callback<T>() {
      @Override
      public void onResponse(Call<T> call, Response<T> response) {
          int responseCode = response.code();
          if (responseCode >= 200 && responseCode < 300) {
            callback.onResponse(response);
          }
          else if (responseCode == 401) {
            // 401 is tested before the 4xx range, so it reaches onUnauthenticated rather than
            // onClientError.
            callback.onUnauthenticated(response);
          }
          else if (responseCode >= 400 && responseCode < 500) {
            callback.onClientError(response);
          }
          else if (responseCode >= 500 && responseCode < 600) {
            parseErrorBody(response, callback);
          }
          else{
            // Codes outside the ranges above, such as 1xx or 3xx, end here.
            callback.onUnexpectedError(new RuntimeException(
              "Unexpected response " + response));
          }
        }

      @Override
      public void onFailure(Call<T> call, Throwable throwable) {
        // Transport failures such as timeouts arrive as IOException; any other throwable goes to
        // onUnexpectedError.
        if (throwable instanceof IOException) {
          callback.onNetworkError((IOException) throwable);
        }
        else {
          callback.onUnexpectedError(throwable);
        }
      }
    });
  }

}
