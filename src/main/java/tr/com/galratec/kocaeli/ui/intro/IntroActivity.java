/*
 * First-run intro screen. If MemberService reports the remember-me flag, onCreate goes straight to
 * MainActivity. Otherwise it shows a swipeable pager of four images with a circle indicator.
 * Pressing the button sets the flag and starts MainActivity through LoadingTask, and
 * IntroPagerAdapter supplies one inflated image view per page.
 */
package tr.com.galratec.kocaeli.ui.intro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import me.relex.circleindicator.CircleIndicator;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.base.BaseActivity;
import tr.com.galratec.kocaeli.dialog.LoadingTask;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.ui.main.MainActivity;

public class IntroActivity extends BaseActivity {

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private FancyButton introButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intro shows once: after its button was pressed, a start goes straight on.
        if (MemberService.getInstance().isRememberMe(this)) {
            // finish takes the intro off the back stack. The return keeps setContentView and the
            // view lookups from running on a closing activity.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.intro_activity);

        viewPager = findViewById(R.id.viewPager);
        IntroPagerAdapter adapter = new IntroPagerAdapter(IntroActivity.this);
        viewPager.setAdapter(adapter);

        indicator = findViewById(R.id.indicator);
        // The indicator is bound after the adapter is set, so it sees the pager's pages.
        indicator.setViewPager(viewPager);

        introButton = findViewById(R.id.IntroTamam);
        introButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before leaving is what makes the check at the top of onCreate
                // skip the intro on later starts.
                MemberService.getInstance().setRememberMe(IntroActivity.this, true);
                Intent mainIntent = new Intent(IntroActivity.this, MainActivity.class);
                new LoadingTask(IntroActivity.this, mainIntent, true).execute();
            }
        });
    }

    /**
     * The key object for each page is the inflated view itself. That is why isViewFromObject
     * compares by identity and destroyItem removes the object as a view.
     */
    public class IntroPagerAdapter extends PagerAdapter {

        private Context context;
        private LayoutInflater inflater;

        /**
         * The array order is the page order; getCount returns its length, 4.
         */
        private Integer[] imageIds = new Integer[]{
                R.drawable.tanitim1,
                R.drawable.tanitim2,
                R.drawable.tanitim3,
                R.drawable.tanitim4};

        public IntroPagerAdapter(Context ctx) {
            this.context = ctx;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched again for every page. Inflating with a null parent drops the
            // root's layout params from the XML.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.custom_layout, null);

            ImageView imageView = itemView.findViewById(R.id.imageView);
            // position runs from 0 to getCount()-1, so for example position 2 shows the third
            // image.
            imageView.setImageResource(imageIds[position]);

            ((ViewPager) container).addView(itemView, 0);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
