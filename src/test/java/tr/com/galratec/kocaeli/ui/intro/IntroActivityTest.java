/*
 * Covers the intro's one-time behaviour within a single test, because the second launch depends on
 * what the first run's tap left behind.
 */
package tr.com.galratec.kocaeli.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;
import tr.com.galratec.kocaeli.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    @Test
    public void introOnceThenStraightToHome() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertFalse(intro.isFinishing());
        assertEquals(4, ((ViewPager) intro.findViewById(R.id.viewPager)).getAdapter().getCount());

        // Tapping the finish button starts the home screen; the wait covers any delay before that
        // start is recorded.
        intro.findViewById(R.id.IntroTamam).performClick();
        TestHost.waitUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test must finish at once and forward to home, which holds
        // only because the first run's tap was remembered across activity instances.
        IntroActivity second = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(second.isFinishing());
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
