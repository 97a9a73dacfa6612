package tr.com.galratec.kocaeli.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.TestHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.startServer();
    }

    @Test
    public void explore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = main.findViewById(R.id.list);
        TestHost.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        System.out.println("ITEMS " + list.getAdapter().getItemCount());
        System.out.println("TEXTS " + TestHost.visibleTexts(main.getWindow().getDecorView()));
        list.scrollToPosition(4);
        TestHost.waitUntil(() -> list.getAdapter().getItemCount() > 5);
        System.out.println("ITEMS " + list.getAdapter().getItemCount());
        RecyclerView drawer = main.findViewById(R.id.listDrawer);
        System.out.println("DRAWER " + drawer.getAdapter().getItemCount() + " " + TestHost.visibleTexts(drawer));
    }
}
