/*
 * Checks that the general-info screen passes the page's HTML to its WebView through
 * loadDataWithBaseURL, matching the stub server's data file exactly and declaring it as text/html.
 */
package tr.com.galratec.kocaeli.ui.generalinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;

@RunWith(RobolectricTestRunner.class)
public class GeneralInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    @Test
    public void showsThePagesHtml() throws Exception {
        GeneralInfoActivity screen = Robolectric.buildActivity(GeneralInfoActivity.class).setup().get();
        WebView webView = screen.findViewById(R.id.web_view);
        // The page arrives after an asynchronous fetch, so the test waits until Robolectric has
        // recorded a load call.
        TestHost.waitUntil(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        // The relative path resolves against the directory the tests run in, so the stubs folder
        // must sit there; the bytes are decoded as UTF-8 before the comparison.
        String page = new String(Files.readAllBytes(Paths.get("stubs/api-server/data/pages/general-info.html")), StandardCharsets.UTF_8);
        assertEquals(page, shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(webView).getLastLoadDataWithBaseURL().mimeType);
    }
}
