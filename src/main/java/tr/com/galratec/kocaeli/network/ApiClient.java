/*
 * Builds one process-wide Retrofit client when the class loads and hands out the generated
 * TrekkingApi proxy. The static initializer runs initialize once, so retrofit and api are set
 * before any static method returns, and CallbackCall reads the public retrofit field directly to
 * convert error bodies.
 */
package tr.com.galratec.kocaeli.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static ApiClient instance;
    private static TrekkingApi api;
    public static Retrofit retrofit;

    private ApiClient() {
    }

    static {
        initialize();
    }


    private static void initialize() {

        // Connecting gives up after 3 seconds, while reads and writes each wait up to 30 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(3, TimeUnit.SECONDS)
                .build();

        Retrofit.Builder builder = new Retrofit.Builder();
        // The api.base.url system property overrides the built-in default, and Retrofit rejects a
        // base URL that does not end in a slash.
        builder.baseUrl(System.getProperty("api.base.url", "http://api.example/"));
        builder.client(okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(new CallAdapterFactory());
        retrofit = builder.build();
        api = retrofit.create(TrekkingApi.class);
    }


    public static ApiClient getInstance() {
        synchronized (ApiClient.class) {
            if (instance == null) {
                synchronized (ApiClient.class) {
                    if (instance == null) {
                        instance = new ApiClient();
                    }
                }
            }
            return instance;
        }
    }

    public static synchronized TrekkingApi getApi() {

        return api;
    }
}
