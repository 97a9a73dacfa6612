/*
 * Runs a local HTTP server whose status code and body are set per call, points a copy of
 * ApiClient's Retrofit at it, and records which HttpErrorCallback branch answers one categories
 * request. dispatch writes the shared code and body fields that the server's handler reads for
 * every request and clears seen. It then enqueues the call and waits through TestHost until a
 * branch writes its label into seen. The tests compare that label for each status code and for a
 * refused connection.
 */
package tr.com.galratec.kocaeli.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import retrofit2.Response;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.api.parameters.PagedParameter;
import tr.com.galratec.kocaeli.api.results.Category;
import tr.com.galratec.kocaeli.api.results.ResultListPaged;
import tr.com.galratec.kocaeli.api.results.ResultStatus;
import tr.com.galratec.kocaeli.network.callback.HttpErrorCallback;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;

/** CallbackCall sends each answer to the callback that its status code names. */
@RunWith(RobolectricTestRunner.class)
public class CallbackCallTest {
    private HttpServer server;
    /**
     * code and body are written by dispatch on the test thread and read by the server's handler
     * thread; seen goes the other way, written by a callback and polled by TestHost.waitUntil.
     */
    private int code;
    private String body;
    private String seen;

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the character count, so non-ASCII
            // bodies such as the 500 case's message are framed correctly.
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
    }

    private String dispatch(int code, String body) {
        this.code = code;
        this.body = body;
        // Cleared so the wait below only ends on this call's answer, not on the previous call's.
        seen = null;
        Context context = RuntimeEnvironment.getApplication();
        // Its methods do nothing; it is only handed to HttpErrorCallback's constructor, together
        // with false, and nothing here checks it.
        ServiceErrorCallback<Object> service = new ServiceErrorCallback<Object>(context) {
            @Override public void onSuccess(Object result) { }
            @Override public void onFinished(boolean success, int errorCode) { }
        };
        // newBuilder copies ApiClient's settings into a new instance with this server's base URL,
        // so the shared retrofit object keeps its own URL.
        TrekkingApi api = ApiClient.retrofit.newBuilder()
                .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/").build().create(TrekkingApi.class);
        api.getCategories(new PagedParameter()).enqueue(new HttpErrorCallback<ResultListPaged<Category>>(context, service, false) {
            @Override public void onResponse(Response<ResultListPaged<Category>> response) { seen = "response " + response.body().status; }
            @Override public void onUnauthenticated(Response<?> response) { seen = "unauthenticated"; }
            @Override public void onClientError(Response<?> response) { seen = "client " + response.code(); }
            @Override public void onResultStatus(ResultStatus result) { seen = "status " + result.message; }
            @Override public void onServerError(Response<?> response) { seen = "server " + response.code(); }
            @Override public void onNetworkError(IOException exception) { seen = "network"; }
        });
        TestHost.waitUntil(() -> seen != null);
        return seen;
    }

    @Test
    public void answersGoByStatusCode() {
        assertEquals("response true", dispatch(200, "{\"Status\":true}"));
        assertEquals("unauthenticated", dispatch(401, "{}"));
        assertEquals("client 404", dispatch(404, "{}"));
        // Both 500 and 503 are server errors, but a parseable body with Status false and a Message
        // is expected to go to onResultStatus, while the non-JSON 503 body goes to onServerError.
        assertEquals("status Bakımda", dispatch(500, "{\"Status\":false,\"Message\":\"Bakımda\"}"));
        assertEquals("server 503", dispatch(503, "<html>"));
    }

    @Test
    public void aRefusedConnectionIsANetworkError() {
        // With the server stopped the port refuses connections, so the call fails with an
        // IOException and only onNetworkError should answer; the 200 and body set here are never
        // served.
        server.stop(0);
        assertEquals("network", dispatch(200, "{}"));
    }
}
