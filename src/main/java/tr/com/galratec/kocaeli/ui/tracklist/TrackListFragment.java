/*
 * Lists the tracks of one category in a paged, pull-to-refresh list and opens a track's details
 * when a row is tapped. Category id and name arrive as fragment arguments from newInstance and are
 * read in onCreate, while the paging position and hasNextPage also survive recreation through
 * saved state. loadPage asks TrackService for page pageIndex, and appendTracks adds the returned
 * items, stores hasNextPage and advances pageIndex; refresh(true) first empties the list and
 * restarts at page 1. A row tap fetches the full track, then passes it as JSON to
 * TrackDetailActivity through a LoadingTask.
 */
package tr.com.galratec.kocaeli.ui.tracklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.serkanucar.surecyclerview.SuRecyclerView;
import com.serkanucar.surecyclerview.g_2;
import com.serkanucar.surecyclerview.h.a;
import com.serkanucar.surecyclerview.h.b;
import com.serkanucar.surecyclerview.i.d_2;
import com.serkanucar.surecyclerview.i.f_2;
import com.serkanucar.surecyclerview.i.h_2;
import com.serkanucar.surecyclerview.i.j;
import com.serkanucar.surecyclerview.i.l;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.GetTrackParameter;
import tr.com.galratec.kocaeli.api.parameters.GetTracksParameter;
import tr.com.galratec.kocaeli.api.results.ResultListPagedItem;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.base.BaseFragment;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.dialog.LoadingTask;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.service.TrackService;
import tr.com.galratec.kocaeli.ui.trackdetail.TrackDetailActivity;

public class TrackListFragment extends BaseFragment {

    private SuRecyclerView recyclerView;
    private g_2 adapter;
    private TrackAdapter trackAdapter;
    private int categoryId;
    /**
     * Next page to request, starting at 1; appendTracks advances it and resetList sets it back to
     * 1.
     */
    private int pageIndex = 1;
    /**
     * Copied from the last page result and checked by the load-more listener before another
     * request is made.
     */
    private boolean hasNextPage;
    private String categoryName;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreate, so saved values here override those read from the
        // arguments.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getInt(AppConstants.categoryIdKey);
            categoryName = savedInstanceState.getString(AppConstants.categoryNameKey);
            pageIndex = savedInstanceState.getInt(AppConstants.pageIndexKey);
            hasNextPage = savedInstanceState.getBoolean(AppConstants.hasNextPageKey);
        }

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute(AppConstants.pageKey, String.format("%s Kategorisi Sayfası", categoryName)));

        recyclerView = getView().findViewById(R.id.list);
        trackAdapter = new TrackAdapter(getActivity());

        // The list receives the wrapper around trackAdapter, and the click handler is registered
        // on that wrapper.
        adapter = new g_2(trackAdapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.a(new h_2() {
            @Override
            public void a(View view, final int position) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The tapped position indexes trackAdapter's list; only that track's id
                        // and the member token are sent, to fetch the full track.
                        Track track = trackAdapter.b().get(position);
                        GetTrackParameter parameter = new GetTrackParameter();
                        parameter.token = MemberService.getInstance().getToken(getActivity());
                        parameter.trackId = track.trackId;

                        // The progress dialog shown here is dismissed in onFinished, the callback
                        // that also receives the hasError flag.
                        DialogManager.getInstance(getActivity()).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));
                        TrackService.getInstance().getTrack(getActivity(), parameter, new ServiceErrorCallback<ResultSingle<Track>>(getActivity()) {
                            @Override
                            public void onSuccess(ResultSingle<Track> result) {
                                openTrackDetail(result.result);
                            }

                            @Override
                            public void onFinished(boolean hasError, int statusCode) {
                                DialogManager.getInstance(getActivity()).dismissProgress();
                            }
                        });
                    }
                });
            }
        });
        // Pull-to-refresh clears the list and reloads from page 1.
        recyclerView.setOnRefreshListener(new l() {
            @Override
            public void a() {
                refresh(true);
            }
        });
        recyclerView.setOnLoadMoreListener(new j() {
            @Override
            public void a() {
                // Another page is requested only while the last result reported more pages.
                if (hasNextPage) {
                    loadPage();
                } else {
                    recyclerView.a(true, true);
                }
            }
        });
        recyclerView.setEmptyView(getView().findViewById(R.id.empty_view));
        // Tapping the empty view or the error view makes the same list call that ends
        // onActivityCreated.
        recyclerView.setEmptyViewClickListener(new d_2() {
            @Override
            public void a() {
                recyclerView.b();
            }
        });
        recyclerView.setErrorView(getView().findViewById(R.id.error_view));
        recyclerView.setErrorViewClickListener(new f_2() {
            @Override
            public void a() {
                recyclerView.b();
            }
        });

        recyclerView.b();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are those written by newInstance.
        if (getArguments() != null) {
            categoryId = getArguments().getInt(AppConstants.categoryIdKey);
            categoryName = getArguments().getString(AppConstants.categoryNameKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.track_list_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(AppConstants.categoryIdKey, categoryId);
        outState.putString(AppConstants.categoryNameKey, categoryName);
        outState.putInt(AppConstants.pageIndexKey, pageIndex);
        outState.putBoolean(AppConstants.hasNextPageKey, hasNextPage);
    }

    /**
     * With reset false the next pageIndex is loaded and appended; with reset true items are
     * cleared and page 1 is loaded.
     */
    public void refresh(boolean reset) {
        if (reset) {
            resetList();
        }
        loadPage();
    }

    /**
     * Values go into the arguments bundle, which the framework restores when it recreates the
     * fragment, unlike constructor parameters.
     */
    public static TrackListFragment newInstance(int categoryId, String categoryName) {
        TrackListFragment trackListFragment = new TrackListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(AppConstants.categoryIdKey, categoryId);
        bundle.putString(AppConstants.categoryNameKey, categoryName);

        trackListFragment.setArguments(bundle);

        return trackListFragment;
    }

    private void resetList() {
        pageIndex = 1;
        trackAdapter.a();
    }

    private void openTrackDetail(Track track) {
        Intent intent = new Intent(getActivity(), TrackDetailActivity.class);
        intent.putExtra(AppConstants.trackKey, new Gson().toJson(track));

        LoadingTask loadingTask = new LoadingTask(getActivity(), intent, false);
        loadingTask.execute();
    }

    /**
     * pageIndex advances only in appendTracks, so a failed request leaves it unchanged and a retry
     * asks for the same page.
     */
    private void loadPage() {
        GetTracksParameter parameter = new GetTracksParameter();
        parameter.categoryId = categoryId;
        parameter.pageIndex = pageIndex;

        TrackService.getInstance().getTracks(getActivity(), parameter, new ServiceErrorCallback<ResultListPagedItem<Track>>(getActivity()) {
            @Override
            public void onSuccess(final ResultListPagedItem<Track> result) {

                // The response can arrive after the fragment has left its activity; getActivity is
                // then null and the UI update is skipped.
                if (getActivity() == null)
                    return;
                // Adapter and view updates are posted to the main thread, since views must only be
                // touched there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appendTracks(result);
                    }
                });
            }

            @Override
            public void onFinished(final boolean hasError, int statusCode) {

                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.a(0);
                        if (hasError) {
                            recyclerView.d();
                        }
                    }
                });
            }
        });
    }

    /**
     * For example, page 1 returning 10 items with hasNextPage true leaves pageIndex at 2, and the
     * next load-more requests page 2.
     */
    private void appendTracks(ResultListPagedItem<Track> result) {
        trackAdapter.a(result.items);
        trackAdapter.notifyDataSetChanged();

        hasNextPage = result.hasNextPage;

        // A total count of zero takes a separate call on the list, apart from appending the
        // (empty) items.
        if (result.totalRecordCount == 0) {
            recyclerView.c();
        }

        // Incremented even when the page returned no items.
        pageIndex++;

    }

    private class TrackAdapter extends a<Track> {

        TrackAdapter(Context context) {
            super(context);
        }

        @Override
        public void a(b holder, int position) {
            Track track = a_3.get(position);
            TextView txtParkurName = holder.a(R.id.TxtParkurName);
            TextView txtParkurKm = holder.a(R.id.TxtParkurKm);
            TextView txtParkurZiyaretci = holder.a(R.id.TxtParkurZiyaretci);

            SimpleDraweeView imgBackground = holder.a(R.id.imgBackground);
            // The Fresco progress drawable is set on each bind so it shows while the row image
            // loads.
            imgBackground.getHierarchy().setProgressBarImage(new ProgressBarDrawable());
            RatingBar ratingBar = holder.a(R.id.RatingBar);

            imgBackground.setImageURI(DialogManager.valueToString(track.trackImage));
            txtParkurName.setText(DialogManager.valueToString(track.trackName));
            txtParkurKm.setText(DialogManager.valueToString(track.trackDistance));
            // The text is the converted visit count, a space, then the R.string.ziyaretci text.
            txtParkurZiyaretci.setText(String.format("%s %s", DialogManager.valueToString(track.trackVisitCount), getString(R.string.ziyaretci)));
            ratingBar.setRating(track.trackMemberPoint);
        }

        @Override
        public int c() {
            return R.layout.track_list_fragment_list_item;
        }
    }

}
