/*
 * Shows track categories as tabs over a pager, one TrackListFragment per category. The category
 * list, the selected category id and the tab position come from saved state when the activity is
 * recreated, otherwise from the launching intent, with the list carried as a Gson JSON string.
 * onSaveInstanceState writes the same keys back. The tab listener keeps categoryId and selectedTab
 * matching the visible page, so the AR menu action always uses the current category. Custom tab
 * views must be attached after setupWithViewPager has created the tabs and before the first
 * selection is styled by updateTabs.
 */
package tr.com.galratec.kocaeli.ui.tracklist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.results.Category;
import tr.com.galratec.kocaeli.base.BaseActivity;
import tr.com.galratec.kocaeli.components.viewpager.FragmentRegistryPagerAdapter;
import tr.com.galratec.kocaeli.dialog.DialogManager;

public class TrackListActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private TrackPagerAdapter pagerAdapter;

    /**
     * Index of the current tab; it is restored from state, used to preselect a tab and updated by
     * the tab listener.
     */
    private int selectedTab;
    /**
     * Id of the selected tab's category; it is the value handed to the AR splash dialog.
     */
    private int categoryId;
    /**
     * Every adapter method indexes this list, so page count, titles, tab views and fragments all
     * follow its order.
     */
    private List<Category> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_list_activity);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute(AppConstants.pageKey, "Parkur Listeleme Sayfası"));

        setupActionBar();

        // Saved state takes priority over the intent, so a recreated activity reopens on the tab
        // the user last chose rather than the one first requested.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getInt(AppConstants.categoryIdKey);
            selectedTab = savedInstanceState.getInt(AppConstants.categoryPositionKey);
            categories = new Gson().fromJson(savedInstanceState.getString(AppConstants.categoryListKey), new TypeToken<ArrayList<Category>>() {
            }.getType());
        } else if (getIntent() != null) {
            // Missing extras fall back to 0, which selects the first tab.
            categoryId = getIntent().getIntExtra(AppConstants.categoryIdKey, 0);
            selectedTab = getIntent().getIntExtra(AppConstants.categoryPositionKey, 0);
            categories = new Gson().fromJson(getIntent().getStringExtra(AppConstants.categoryListKey), new TypeToken<ArrayList<Category>>() {
            }.getType());
        }

        tabLayout = findViewById(R.id.TabLayout);
        viewPager = findViewById(R.id.ViewPager);
        pagerAdapter = new TrackPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // Setting the limit to the category count keeps every category fragment alive, so
        // switching tabs does not rebuild lists; with 4 categories the limit is 4.
        if (categories != null && categories.size() > 0)
            viewPager.setOffscreenPageLimit(categories.size());

        // Creates one tab per adapter page titled by getPageTitle; the custom-view loop below
        // depends on these tabs already existing.
        tabLayout.setupWithViewPager(viewPager);
        // Extends the pager-syncing listener and also records the chosen category's id and
        // position before restyling the tabs.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Category category = categories.get(tab.getPosition());
                if (category != null)
                    categoryId = category.categoryId;
                selectedTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
                updateTabs(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restyling on unselect as well keeps the previously selected tab from keeping its
                // highlight.
                updateTabs(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Replaces each tab's default content with a tab_item view, whose TxtTitle and
        // ViewIndicator updateTabs looks up later.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(pagerAdapter.createTabView(i));
        }

        // When selectedTab is 0, that tab is already selected by setupWithViewPager, so select()
        // only fires the empty onTabReselected; the direct updateTabs call styles it in that case.
        TabLayout.Tab tab = tabLayout.getTabAt(selectedTab);
        if (tab != null) {
            tab.select();
            updateTabs(tab);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_track_list_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.menu_ar) {
            DialogManager.getInstance(this).launchArSplash(categoryId);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(AppConstants.categoryIdKey, categoryId);
        outState.putInt(AppConstants.categoryPositionKey, selectedTab);
        // The list is stored as JSON under the same key onCreate reads, so it survives recreation
        // together with the id and position.
        outState.putString(AppConstants.categoryListKey, new Gson().toJson(categories));
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        // The logo view lives in the toolbar set up by BaseActivity and is hidden on this screen.
        ImageView imgLogo = toolbar.findViewById(R.id.ActionBarLogo);
        if (imgLogo != null)
            imgLogo.setVisibility(View.GONE);
    }

    /**
     * Compares tabs by identity: the selected tab shows its indicator and the light title color,
     * all others hide the indicator (INVISIBLE keeps its space) and use the muted color. Tabs
     * without a custom view or its child views are skipped.
     */
    private void updateTabs(TabLayout.Tab selectedTab) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if (tab == null || tab.getCustomView() == null)
                continue;

            TextView txtTitle = tab.getCustomView().findViewById(R.id.TxtTitle);
            View viewIndicator = tab.getCustomView().findViewById(R.id.ViewIndicator);

            if (txtTitle == null || viewIndicator == null)
                continue;

            if (selectedTab == tab) {
                viewIndicator.setVisibility(View.VISIBLE);
                txtTitle.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                viewIndicator.setVisibility(View.INVISIBLE);
                txtTitle.setTextColor(Color.parseColor("#766565"));
            }
        }
    }

    private class TrackPagerAdapter extends FragmentRegistryPagerAdapter {

        TrackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Category category = categories.get(position);
            return TrackListFragment.newInstance(category.categoryId, category.categoryName);
        }

        View createTabView(int position) {
            // Inflated with no parent because the TabLayout attaches the view itself.
            View view = LayoutInflater.from(TrackListActivity.this).inflate(R.layout.tab_item, null);
            TextView txtTitle = view.findViewById(R.id.TxtTitle);
            txtTitle.setText(categories.get(position).categoryName);
            return view;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).categoryName;
        }

        /**
         * POSITION_NONE makes the pager treat every existing page as changed whenever the data set
         * changes, so pages are recreated instead of reused.
         */
        @Override
        public int getItemPosition(Object object) {
            return FragmentRegistryPagerAdapter.POSITION_NONE;
        }
    }
}
