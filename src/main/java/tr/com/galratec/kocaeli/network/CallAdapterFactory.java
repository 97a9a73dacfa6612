/*
 * Lets Retrofit interfaces return ApiCall: get accepts only ApiCall return types and builds an
 * adapter that wraps each Retrofit Call in a CallbackCall.
 */
package tr.com.galratec.kocaeli.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class CallAdapterFactory extends CallAdapter.Factory {

  @Override
  public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations,
                               Retrofit retrofit) {
    // Returning null tells Retrofit this factory does not handle the type, so other call adapters
    // are tried instead.
    if (CallAdapter.Factory.getRawType(returnType) != ApiCall.class) {
      return null;
    }
    if (!(returnType instanceof ParameterizedType)) {
      throw new IllegalStateException("MyCall must have generic type (e.g., MyCall<ResponseBody>)");
    }
    // For ApiCall<ResultSingle<Track>> this yields ResultSingle<Track>, the type the Gson
    // converter decodes the response body into.
    Type responseType = CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) returnType);
    Executor executor = retrofit.callbackExecutor();
    return new ApiCallAdapter<>(responseType, executor);
  }

  private static final class ApiCallAdapter<R> implements CallAdapter<R, ApiCall<R>> {
    private final Type responseType;
    private final Executor callbackExecutor;

    ApiCallAdapter(Type responseType, Executor callbackExecutor) {
      this.responseType = responseType;
      this.callbackExecutor = callbackExecutor;
    }

    @Override public Type responseType() {
      return responseType;
    }

    @Override public ApiCall<R> adapt(Call<R> call) {
      return new CallbackCall<>(call, callbackExecutor);
    }
  }

}
