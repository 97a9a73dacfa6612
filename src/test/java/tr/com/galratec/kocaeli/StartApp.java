/*
 * Starts the stub API server, builds IntroActivity through its full lifecycle and makes it
 * visible. It then prints the base URL, the screen's class name and its visible texts, and draws
 * the window into a PNG file.
 */
package tr.com.galratec.kocaeli;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import tr.com.galratec.kocaeli.ui.intro.IntroActivity;

/**
 * The start example (README): the stub server, then the launcher on Robolectric. It prints the
 * first screen's texts and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.startServer();
        System.out.println("API: " + System.getProperty("api.base.url"));
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // A condition that is always true idles the main looper exactly once, so work posted
        // during setup runs before the texts are read.
        TestHost.waitUntil(() -> true);
        System.out.println("First screen: " + activity.getClass().getSimpleName() + " " + TestHost.visibleTexts(root));
        // createBitmap rejects a width or height of zero, so an unmeasured root still yields a 1×1
        // image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create a
        // missing target folder.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
