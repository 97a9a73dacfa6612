/*
 * Lists the member's visited places page by page: getData sends the stored token and pageIndex to
 * MemberService.getVisits, and appendPage adds each returned page to VisitAdapter, stores whether
 * another page exists and advances pageIndex. Refresh resets paging to page 1 before fetching,
 * while load-more fetches only when the last page reported a next page. Each row opens its track
 * through TrackOpenListener or deletes the visit through deleteVisit, and intents carrying a track
 * as JSON are matched to rows by trackId.
 */
package tr.com.galratec.kocaeli.ui.visits;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.serkanucar.surecyclerview.i.j;
import com.serkanucar.surecyclerview.i.l;
import com.serkanucar.surecyclerview.view.SwipeMenuView;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.DeleteMemberVisitParameter;
import tr.com.galratec.kocaeli.api.parameters.GetMemberVisitsParameter;
import tr.com.galratec.kocaeli.api.results.ResultListPaged;
import tr.com.galratec.kocaeli.api.results.ResultListPagedItem;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.ResultStatus;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.api.results.Visit;
import tr.com.galratec.kocaeli.base.BroadcastActivity;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.MemberService;

public class VisitsActivity extends BroadcastActivity {

    /**
     * Next page to request; starts at 1, is set back to 1 by resetPaging and is incremented by
     * appendPage after each page arrives, so after pages 1 and 2 it holds 3.
     */
    private int pageIndex = 1;

    private SuRecyclerView recyclerView;
    private g_2 wrapperAdapter;
    private VisitAdapter visitAdapter;
    /**
     * Copied from the last page's hasNextPage; it is false until a page arrives, so a load-more
     * before the first response takes the no-request branch.
     */
    private boolean hasNextPage;

    /**
     * Both callbacks post their work through runOnUiThread before touching the adapter or the list
     * view, so they need not be called on the main thread.
     */
    private void getData() {

        GetMemberVisitsParameter parameter = new GetMemberVisitsParameter();
        parameter.token = MemberService.getInstance().getToken(this);
        parameter.pageIndex = pageIndex;

        MemberService.getInstance().getVisits(VisitsActivity.this, parameter, new ServiceErrorCallback<ResultListPaged<Visit>>(VisitsActivity.this) {
            @Override
            public void onSuccess(final ResultListPaged<Visit> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appendPage(response.result);
                    }
                });
            }

            @Override
            public void onFinished(final boolean hasError, int statusCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Done on each onFinished, whatever the outcome; d() is added only when
                        // hasError is set.
                        recyclerView.a(0);
                        if (hasError) {
                            recyclerView.d();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visits_activity);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute(AppConstants.pageKey, "Ziyaret Ettiklerim Sayfası"));

        setupActionBar();

        recyclerView = findViewById(R.id.list);
        visitAdapter = new VisitAdapter(this);
        wrapperAdapter = new g_2(visitAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setOnRefreshListener(new l() {
            @Override
            public void a() {
                refresh(true);
            }
        });

        visitAdapter.setListener(new OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                final Visit visit = visitAdapter.b().get(position);
                deleteVisit(visit);
            }
        });

        recyclerView.setOnLoadMoreListener(new j() {
            @Override
            public void a() {
                // Fetches only when the previous page said more exist; otherwise it calls
                // recyclerView.a(true, true) and issues no request.
                if (hasNextPage) {
                    getData();
                } else {
                    recyclerView.a(true, true);
                }
            }
        });

        recyclerView.setEmptyView(findViewById(R.id.empty_view));
        recyclerView.setEmptyViewClickListener(new d_2() {
            @Override
            public void a() {
                recyclerView.b();
            }
        });

        recyclerView.setErrorView(findViewById(R.id.error_view));
        recyclerView.setErrorViewClickListener(new f_2() {
            @Override
            public void a() {
                recyclerView.b();
            }
        });

        // The same recyclerView.b() call is made by the empty-view and error-view clicks and after
        // a successful delete.
        recyclerView.b();
    }

    /**
     * Starts over from page 1 and calls visitAdapter.a(), so the next getData result is added
     * starting from the first page again.
     */
    private void resetPaging() {
        pageIndex = 1;
        visitAdapter.a();
    }

    /**
     * Reads a Track stored as JSON under KEY_RESULT_DATA and, if a row has the same trackId,
     * passes that row's index to visitAdapter.a(int); a missing extra gives a null track from Gson
     * and skips the lookup. Either way, an empty list afterwards triggers recyclerView.c(), as
     * appendPage does for zero records.
     */
    @Override
    protected void onIntentReceived(Intent intent) {
        Gson gson = new Gson();
        String json = intent.getStringExtra("KEY_RESULT_DATA");
        Track track = gson.fromJson(json, Track.class);
        int index = track != null ? indexOfTrack(track) : -1;
        if (track != null && index != -1) {
            visitAdapter.a(index);
        }
        if (visitAdapter.b().size() == 0)
            recyclerView.c();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        ImageView logoImg = toolbar.findViewById(R.id.ActionBarLogo);
        TextView titleTxt = toolbar.findViewById(R.id.TxtActionBarTitle);

        if (logoImg != null) {
            logoImg.setVisibility(View.GONE);
        }
        if (titleTxt != null) {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(getString(R.string.menu_ziyaret_ettigim_yerler));
        }
    }


    /**
     * The scan never stops early and keeps overwriting index, so it returns the last row whose
     * trackId matches, or -1 if none: trackIds [5, 7, 5] and track 5 give 2.
     */
    private int indexOfTrack(Track track) {
        List<Visit> list = visitAdapter.b();
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            Visit visit = list.get(i);
            if (visit.trackId == track.trackId)
                index = i;
        }
        return index;
    }

    private interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    /**
     * Binds each Visit to visits_activity_list_item: the text fields and image come from the
     * visit, a row tap opens the track, and the delete button forwards the row position to the
     * listener set in onCreate.
     */
    class VisitAdapter extends a<Visit> {


        private OnDeleteClickListener listener;

        VisitAdapter(Context context) {
            super(context);
        }


        @Override
        public void a(b holder, final int position) {
            Visit visit = a_3.get(position);

            View mainView = holder.a(R.id.swipe_content);
            SwipeMenuView swipeView = (SwipeMenuView) holder.itemView;
            swipeView.a(false);
            swipeView.b(true);

            FancyButton btnDelete = holder.a(R.id.ButtonDelete);
            final TextView trackName = holder.a(R.id.TxtParkurName);
            final TextView categoryName = holder.a(R.id.TxtCategoryName);
            final TextView date = holder.a(R.id.TxtDate);
            final SimpleDraweeView image = holder.a(R.id.imgTrackImage);

            trackName.setText(DialogManager.valueToString(visit.trackName));
            categoryName.setText(DialogManager.valueToString(visit.categoryName));
            date.setText(DialogManager.valueToString(visit.visitTime));
            image.getHierarchy().setProgressBarImage(new ProgressBarDrawable());
            image.setImageURI(DialogManager.valueToString(visit.trackImage));

            // A new TrackOpenListener on each bind keeps the click tied to the visit now bound to
            // this row.
            mainView.setOnClickListener(new TrackOpenListener(VisitsActivity.this, visit));
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks before setListener is called are ignored; the position is the one
                    // captured when this row was bound.
                    if (listener != null)
                        listener.onDeleteClick(position);
                }
            });
        }

        private void setListener(OnDeleteClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int c() {
            return R.layout.visits_activity_list_item;
        }
    }

    /**
     * Identifies the visit to the server only by the member token and its trackId. On success it
     * shows a success alert and calls recyclerView.b(); the progress dialog opened here is
     * dismissed in onFinished, which ignores hasError.
     */
    private void deleteVisit(final Visit visit) {
        DeleteMemberVisitParameter parameter = new DeleteMemberVisitParameter();
        parameter.token = MemberService.getInstance().getToken(this);
        parameter.trackId = visit.trackId;

        DialogManager.getInstance(this).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));

        MemberService.getInstance().deleteVisit(this, parameter, new ServiceErrorCallback<ResultSingle<ResultStatus>>(this) {
            @Override
            public void onSuccess(ResultSingle<ResultStatus> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance(VisitsActivity.this).showAlert(getString(R.string.app_name), "Başarılı bir şedilde silindi", SweetAlertDialog.SUCCESS_TYPE);
                        recyclerView.b();
                    }
                });
            }

            @Override
            public void onFinished(boolean hasError, int statusCode) {
                DialogManager.getInstance(VisitsActivity.this).dismissProgress();
            }
        });
    }

    /**
     * Adds the page's items and notifies the adapter, stores hasNextPage for the load-more check,
     * calls recyclerView.c() when the server reports zero records in total, and advances
     * pageIndex: after page 1 arrives it becomes 2, which load-more requests next.
     */
    private void appendPage(ResultListPagedItem<Visit> page) {
        visitAdapter.a(page.items);
        visitAdapter.notifyDataSetChanged();
        hasNextPage = page.hasNextPage;
        if (page.totalRecordCount == 0)
            recyclerView.c();
        pageIndex++;
    }

    public void refresh(boolean reset) {
        if (reset) resetPaging();
        getData();

    }
}
