/*
 * Shows one track, parsed from JSON, in a header and a five-tab pager, each tab built from the
 * same Track object. The favorite button calls MemberService.addFavorite, stores the server's
 * answer in track.isFavorite and rewrites its label, then broadcasts the changed track. The track
 * field is shared by the header, the tabs, the action bar title and onSaveInstanceState, so it is
 * parsed before setupActionBar or any view setup. Saved state, when present, takes priority over
 * the intent, so a favorite change survives recreation.
 */
package tr.com.galratec.kocaeli.ui.trackdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.AddMemberFavoriteParameter;
import tr.com.galratec.kocaeli.api.results.Favorited;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.base.BaseActivity;
import tr.com.galratec.kocaeli.components.viewpager.FragmentRegistryPagerAdapter;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.MemberService;

/**
 * One track: its name in the toolbar, and a header with its image, category, average member
 * rating and a favorite toggle, above five tabs (detail, route, photos, comments, weather). The track arrives as JSON
 * under trackKey and is kept the same way in saved state.
 */
public class TrackDetailActivity extends BaseActivity {

    /**
     * The one Track instance used by the header and all tabs; isFavorite is updated in place after
     * each toggle.
     */
    private Track track;

    private RatingBar ratingBar;
    private FancyButton favoriteButton;

    /**
     * TrackCommentsFragment sets the average the server returns after a new point.
     */
    public RatingBar getRatingBar() {
        return ratingBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_detail_activity);

        // Saved state is read first, because the intent still holds the track as it was before any
        // favorite toggle on this screen.
        String trackJson = savedInstanceState != null ? savedInstanceState.getString(AppConstants.trackKey) : getIntent().getStringExtra(AppConstants.trackKey);
        track = new Gson().fromJson(trackJson, Track.class);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute(AppConstants.pageKey, "Parkur Detay Sayfası"));

        setupActionBar();

        SimpleDraweeView trackImage = findViewById(R.id.imgTrackImage);
        // Shows a progress bar in the view until the image from trackImage has loaded.
        trackImage.getHierarchy().setProgressBarImage(new ProgressBarDrawable());
        trackImage.setImageURI(DialogManager.valueToString(track.trackImage));

        ((TextView) findViewById(R.id.TxtCategoryName)).setText(DialogManager.valueToString(track.categoryName));

        ratingBar = findViewById(R.id.RatingBar);
        // trackMemberPoint is the average rating; TrackCommentsFragment may later replace it
        // through getRatingBar.
        ratingBar.setRating(track.trackMemberPoint);

        favoriteButton = findViewById(R.id.ButtonFavorite);
        // The label is set from the loaded isFavorite before the listener is attached, so the
        // first tap sees the correct text.
        updateFavoriteButton();
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite();
            }
        });

        ViewPager viewPager = findViewById(R.id.ViewPager);
        viewPager.setAdapter(new TrackTabsAdapter(getSupportFragmentManager()));
        // Keeps all five tabs alive, so switching tabs does not reload them.
        viewPager.setOffscreenPageLimit(4);

        TabLayout tabLayout = findViewById(R.id.TabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole track is saved, including an isFavorite changed by toggleFavorite since
        // launch.
        outState.putString(AppConstants.trackKey, new Gson().toJson(track));
    }

    private void updateFavoriteButton() {
        // The label reflects only track.isFavorite, so it is right after onCreate and after each
        // server answer.
        favoriteButton.setText(getString(track.isFavorite ? R.string.favorilerimden_cikar : R.string.favorilerime_ekle));
    }

    /**
     * Without a stored token only the login prompt is shown. Otherwise the server toggles the
     * favorite, the label follows its answer, and the track goes out as a local broadcast so an
     * open favorites list can drop it.
     */
    private void toggleFavorite() {
        if (!MemberService.getInstance().hasToken(this)) {
            DialogManager.getInstance(this).showLoginPrompt(this);
            return;
        }

        AddMemberFavoriteParameter parameter = new AddMemberFavoriteParameter();
        parameter.trackId = track.trackId;
        parameter.token = MemberService.getInstance().getToken(this);

        DialogManager.getInstance(this).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));
        MemberService.getInstance().addFavorite(this, parameter, new ServiceErrorCallback<ResultSingle<Favorited>>(this) {
            @Override
            public void onSuccess(final ResultSingle<Favorited> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's isFavorited value is stored rather than a local flip, so
                        // the label matches the server even if two taps overlap.
                        track.isFavorite = result.result.isFavorited;
                        updateFavoriteButton();

                        Intent intent = new Intent(AppConstants.localBroadcastAction);
                        // The whole track, with its new isFavorite, is sent under the same action
                        // and key that TrackCommentUpdateActivity uses for a Comment.
                        intent.putExtra("KEY_RESULT_DATA", new Gson().toJson(track));
                        LocalBroadcastManager.getInstance(TrackDetailActivity.this).sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onFinished(boolean error, int statusCode) {
                // Closes the dialog for success and failure alike; on failure the label and
                // isFavorite stay unchanged.
                DialogManager.getInstance(TrackDetailActivity.this).dismissProgress();
            }
        });
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ImageView logoImage = toolbar.findViewById(R.id.ActionBarLogo);
        TextView actionBarTitle = toolbar.findViewById(R.id.TxtActionBarTitle);

        if (logoImage != null)
            logoImage.setVisibility(View.GONE);
        if (actionBarTitle != null) {
            actionBarTitle.setVisibility(View.VISIBLE);
            // Needs track to be parsed first, which is why onCreate calls setupActionBar after the
            // Gson step.
            actionBarTitle.setText(DialogManager.valueToString(track.trackName));
        }
    }

    /**
     * The titles array sets the tab count, and getItem's positions must follow the same order as
     * the titles.
     */
    private class TrackTabsAdapter extends FragmentRegistryPagerAdapter {

        private final int[] titles = {R.string.tab_detay, R.string.tab_rota, R.string.tab_fotograflar, R.string.tab_yorumlar, R.string.tab_hava_durumu};

        TrackTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // For example, position 3 gives TrackCommentsFragment under tab_yorumlar. With five
            // titles, only position 4 reaches the default, which is the weather tab.
            switch (position) {
                case 0:
                    return TrackDetailFragment.newInstance(track);
                case 1:
                    return TrackRouteFragment.newInstance(track);
                case 2:
                    return TrackPhotosFragment.newInstance(track);
                case 3:
                    return TrackCommentsFragment.newInstance(track);
                default:
                    return TrackWeatherFragment.newInstance(track);
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, so a position outside 0 to 4 throws.
            return getString(titles[position]);
        }
    }
}
