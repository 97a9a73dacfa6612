/*
 * Shared test support. startServer starts the stub ApiServer once per JVM and points api.base.url
 * at it; whileServerSwapped takes that server down or replaces it for one action. waitUntil drives
 * Robolectric's main looper, and visibleTexts gathers the text shown on screen. The static server
 * field is set by startServer and reset by whileServerSwapped, so whileServerSwapped needs
 * startServer to have started a server first.
 */
package tr.com.galratec.kocaeli;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The host's part on Robolectric: the stub API server on a loopback port, Retrofit's main-thread
 * callbacks as on a device, and the main looper run until an answer has arrived.
 */
public final class TestHost {

    private static ApiServer server;

    private TestHost() {
    }

    /** Call before the app's first request. One server serves the whole JVM. */
    public static void startServer() throws java.io.IOException {
        // The property doubles as the "already started" flag; port 0 lets the system choose a free
        // port, which is then written into the URL.
        if (System.getProperty("api.base.url") == null) {
            server = ApiServer.start(0);
            System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/");
        }
        // Retrofit chooses its platform once, by the VM's name: on a device it answers on the main
        // looper. OkHttp keeps the JVM's own TLS platform.
        okhttp3.internal.platform.Platform.get();
        // The real VM name is restored right after Retrofit's first use, so only Retrofit's
        // platform choice sees the Dalvik value.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vmName);
    }

    /**
     * Runs action while the stub server is down (dataDir null) or seeded from dataDir instead, then
     * starts a fresh one, seeded as usual, on the same port.
     */
    public static void whileServerSwapped(String dataDir, Runnable action) throws java.io.IOException {
        // The same port is reused so that api.base.url, already read by the app, stays correct for
        // the swapped and restarted servers.
        int port = server.port();
        server.stop();
        ApiServer swapped = null;
        if (dataDir != null) {
            // setProperty returns the previous value, which is put back right after the swapped
            // server starts, so the final restart is seeded as usual.
            String seeded = System.setProperty("api.data.dir", dataDir);
            swapped = ApiServer.start(port);
            if (seeded == null)
                System.clearProperty("api.data.dir");
            else
                System.setProperty("api.data.dir", seeded);
        }
        try {
            action.run();
        } finally {
            if (swapped != null)
                swapped.stop();
            // In finally, so the normal server comes back even when action throws.
            server = ApiServer.start(port);
        }
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every task now due on the main looper, which includes Retrofit callbacks
            // that have arrived.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after done, so a condition that holds on the last pass
            // still returns normally.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives network threads time to answer between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown text views below root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so nothing below it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts, such as a Button; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
