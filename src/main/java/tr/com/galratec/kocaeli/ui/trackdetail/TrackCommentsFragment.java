/*
 * Shows a track's comments in a paged, pull-to-refresh list whose first row is a header for rating
 * the track and writing a new comment. The track comes in as JSON from the fragment arguments or
 * the saved state. loadComments asks TrackService for page pageIndex, and appendPage adds the
 * items and moves to the next page; refresh(true) first resets to page 1. CommentAdapter owns the
 * loaded comments and maps adapter position p to list index p - 1, because position 0 is always
 * the header. Edited comments arrive through onIntentReceived and replace the row with the same
 * commentId, while deletes and new comments change the adapter only after the service reports
 * success.
 */
package tr.com.galratec.kocaeli.ui.trackdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.serkanucar.surecyclerview.SuRecyclerView;
import com.serkanucar.surecyclerview.g_2;
import com.serkanucar.surecyclerview.h.b;
import com.serkanucar.surecyclerview.i.j;
import com.serkanucar.surecyclerview.i.l;

import io.techery.properratingbar.ProperRatingBar;
import io.techery.properratingbar.e_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.AddTrackCommentParameter;
import tr.com.galratec.kocaeli.api.parameters.AddTrackPointParameter;
import tr.com.galratec.kocaeli.api.parameters.DeleteTrackCommentParameter;
import tr.com.galratec.kocaeli.api.parameters.GetTrackCommentsParameter;
import tr.com.galratec.kocaeli.api.results.AddTrackPointResult;
import tr.com.galratec.kocaeli.api.results.Comment;
import tr.com.galratec.kocaeli.api.results.MemberProfile;
import tr.com.galratec.kocaeli.api.results.ResultListPaged;
import tr.com.galratec.kocaeli.api.results.ResultListPagedItem;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.api.results.ResultStatus;
import tr.com.galratec.kocaeli.api.results.Track;
import tr.com.galratec.kocaeli.base.BroadcastFragment;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.dialog.LoadingTask;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.service.TrackService;

public class TrackCommentsFragment extends BroadcastFragment {

    /**
     * Read from the arguments in onCreate and replaced from the saved state in onActivityCreated;
     * every service call and the header rating read it, so it must be set before the list loads.
     */
    private Track track;

    private SuRecyclerView recyclerView;
    /**
     * Built from commentAdapter and set on recyclerView; data changes are made on commentAdapter,
     * not on this object.
     */
    private g_2 adapter;
    private CommentAdapter commentAdapter;
    /**
     * Copied from the last page result; the load-more listener only requests another page while
     * this is true.
     */
    private boolean hasNextPage;
    /**
     * Next page to request, starting at 1; appendPage increments it after each loaded page and
     * resetList puts it back to 1.
     */
    private int pageIndex = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state, when present, overrides the track that onCreate read from the arguments.
        if (savedInstanceState != null) {
            track = new Gson().fromJson(savedInstanceState.getString(AppConstants.trackKey), Track.class);
        }

        recyclerView = getView().findViewById(R.id.list);

        recyclerView.a(R.color.commentLoadingTextAndIndicatorColor, R.color.commentLoadingTextAndIndicatorColor, android.R.color.transparent);

        // commentAdapter holds the comment data and is passed into g_2, and that g_2 instance is
        // what the list is given.
        commentAdapter = new CommentAdapter();
        adapter = new g_2(commentAdapter);

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A pull-to-refresh empties the list and starts again from page 1.
        recyclerView.setOnRefreshListener(new l() {
            @Override
            public void a() {
                refresh(true);
            }
        });

        recyclerView.setOnLoadMoreListener(new j() {
            @Override
            public void a() {
                // Fetch only while the previous page said more exist; otherwise a(true, true) is
                // called on the list and no request is made.
                if (hasNextPage) {
                    loadComments();
                } else {
                    recyclerView.a(true, true);
                }
            }
        });

        recyclerView.b();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // newInstance stores the track here as JSON under trackKey.
        if (getArguments() != null) {
            track = new Gson().fromJson(getArguments().getString(AppConstants.trackKey), Track.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.track_tab_comments_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The track is saved as JSON so onActivityCreated can restore it when the fragment is
        // recreated.
        outState.putString(AppConstants.trackKey, new Gson().toJson(track));
    }

    /**
     * With true, the list is cleared and page 1 is loaded; with false, the next page after those
     * already shown is appended.
     */
    public void refresh(boolean isPullToRefresh) {
        if (isPullToRefresh) {
            resetList();
        }

        loadComments();
    }

    private void resetList() {
        pageIndex = 1;
        commentAdapter.clearComments();
    }

    /**
     * Serialises the track to JSON in the arguments, which onCreate reads back.
     */
    public static TrackCommentsFragment newInstance(Track track) {
        TrackCommentsFragment fragment = new TrackCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.trackKey, new Gson().toJson(track));
        fragment.setArguments(bundle);
        return fragment;
    }

    private void openCommentUpdate(Comment comment) {
        Intent intent = new Intent(getActivity(), TrackCommentUpdateActivity.class);
        intent.putExtra(AppConstants.commentKey, new Gson().toJson(comment));

        // The comment goes to TrackCommentUpdateActivity as JSON under commentKey, and the
        // activity is started through LoadingTask.
        new LoadingTask(getActivity(), intent, false).execute();
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        // The broadcast carries a Comment as JSON under KEY_RESULT_DATA; it replaces the loaded
        // comment with the same commentId, and nothing changes when no loaded comment matches.
        Comment comment = new Gson().fromJson(intent.getStringExtra("KEY_RESULT_DATA"), Comment.class);

        int index = indexOfComment(comment);

        if (comment != null && index != -1) {
            commentAdapter.updateComment(index, comment);
        }
    }

    /**
     * Returns the list index (not the adapter position) of the loaded comment with a matching
     * commentId, or -1. The loop does not stop at a match, so with repeated ids the last one wins;
     * for example, ids [7, 3, 7] searched for 7 give 2.
     */
    private int indexOfComment(Comment comment) {
        int index = -1;

        List<Comment> comments = commentAdapter.getComments();

        for (int i = 0; i < comments.size(); i++) {
            Comment loadedComment = comments.get(i);

            if (loadedComment.commentId == comment.commentId) {
                index = i;
            }
        }

        return index;
    }

    private void loadComments() {
        GetTrackCommentsParameter parameter = new GetTrackCommentsParameter();
        parameter.trackId = track.trackId;
        // trackId and the current pageIndex select which page the service returns.
        parameter.pageIndex = pageIndex;

        TrackService.getInstance().getTrackComments(getActivity(), parameter, new ServiceErrorCallback<ResultListPaged<Comment>>(getActivity()) {
            @Override
            public void onSuccess(final ResultListPaged<Comment> result) {
                // The fragment may be detached by the time the reply arrives, and then the result
                // is dropped.
                if (getActivity() == null)
                    return;
                // Adapter and view changes must run on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appendPage(result.result);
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
                        // a(0) runs after every request, and d() runs only after a failed one.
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
     * Appends one page and advances pageIndex. For example, with 10 comments shown and a page of
     * 5, appendComments reports 5 rows inserted from adapter position 11, and the full refresh
     * below then rebinds every row.
     */
    private void appendPage(ResultListPagedItem<Comment> comments) {
        commentAdapter.appendComments(comments.items);

        // The server's flag decides whether the next load-more request is sent.
        hasNextPage = comments.hasNextPage;
        pageIndex++;

        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes on the server first and removes the row only on success. position is the adapter
     * position captured when the row was bound, which is the form removeComment expects.
     */
    final void deleteComment(int commentId, final int position) {

        DeleteTrackCommentParameter parameter = new DeleteTrackCommentParameter();
        parameter.commentId = commentId;
        // The member's token is sent with the delete request.
        parameter.token = MemberService.getInstance().getToken(getActivity());

        DialogManager.getInstance(getActivity()).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));

        TrackService.getInstance().deleteTrackComment(getActivity(), parameter, new ServiceErrorCallback<ResultSingle<ResultStatus>>(getActivity()) {
            @Override
            public void onSuccess(ResultSingle<ResultStatus> t) {
                // A reply that arrives after the fragment is detached is ignored.
                if (getActivity() == null)
                    return;
                DialogManager.getInstance(getActivity()).showAlert(getString(R.string.app_name), getString(R.string.basari_ile_silindi), SweetAlertDialog.SUCCESS_TYPE);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // removeComment maps this adapter position back to list index position -
                        // 1.
                        commentAdapter.removeComment(position);
                    }
                });
            }

            @Override
            public void onFinished(boolean hasError, int statusCode) {
                // The progress dialog is dismissed whether the delete succeeded or failed.
                DialogManager.getInstance(getActivity()).dismissProgress();
            }
        });
    }

    /**
     * Adapter position 0 is always the header, and positions 1..n show comments 0..n-1. Its
     * methods take positions in different forms: updateComment and addComment take a list index,
     * while removeComment takes an adapter position.
     */
    class CommentAdapter extends RecyclerView.Adapter<b> {

        /**
         * Loaded comments in display order; the comment at index i is shown at adapter position i
         * + 1.
         */
        private List<Comment> comments = new ArrayList<>();
        private LayoutInflater inflater;

        CommentAdapter() {
            this.comments = new ArrayList<>();
        }

        /**
         * Maps an adapter position to a list index; position 0 is the header and must not be
         * passed here.
         */
        private Comment getItem(int position) { return comments.get(position - 1); }

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty list still shows one row.
            return comments.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header (type 0), and every other position is a comment (type 1).
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        private List<Comment> getComments() { return comments; }

        /**
         * position is a list index, and removeComment wants an adapter position, so it gets
         * position + 1. For example, replacing list index 2 removes adapter row 3 and then inserts
         * the new comment back at index 2.
         */
        private void updateComment(int position, Comment comment) {
            removeComment(position + 1);
            comments.add(position, comment);
            notifyDataSetChanged();
        }

        private void appendComments(Collection<Comment> comments) {
            // Adapter position of the first new row, which comes after the header and the existing
            // comments.
            int start = this.comments.size() + 1;

            // addAll returns false for an empty page, so no insert is reported.
            if (this.comments.addAll(comments)) {
                notifyItemRangeInserted(start, comments.size());
            }
        }

        /**
         * Takes an adapter position and removes list element position - 1.
         */
        private void removeComment(int position) {
            comments.remove(position - 1);

            notifyItemRemoved(position);

            // When the removed row was not the last, the rows after it are rebound so they pick up
            // their new positions, which CommentMenuListener captures at bind time. For example,
            // with 5 comments, removing position 2 leaves 4, and positions 2 to 4 (3 rows) are
            // marked changed.
            if (position - 1 != getComments().size()) {
                notifyItemRangeChanged(position, comments.size() - (position - 1));
            }
        }

        private void clearComments() {
            comments.clear();
            notifyDataSetChanged();
        }

        /**
         * Takes a list index; index 0 puts the comment straight under the header, at adapter
         * position 1.
         */
        public void addComment(int position, Comment comment) {
            comments.add(position, comment);
            notifyDataSetChanged();
        }


        /**
         * Opens the edit and delete popup for one of the member's own comments; the comment and
         * its adapter position are fixed when the row is bound.
         */
        class CommentMenuListener implements View.OnClickListener {
            final Comment comment;
            final int position;

            CommentMenuListener(Comment comment, int position) {
                this.comment = comment;
                this.position = position;
            }

            @Override
            public void onClick(View view) {

                // The popup is styled by wrapping the fragment's context in the popup theme.
                Context wrapper = new ContextThemeWrapper(getContext(), R.style.TrekkingTheme_PopupMenu);

                PopupMenu popup = new PopupMenu(wrapper, view);
                Menu menu = popup.getMenu();

                popup.getMenuInflater().inflate(R.menu.menu_comment_list, menu);

                popup.setOnMenuItemClickListener(new CommentMenuItemListener(this));

                popup.show();
            }

            class CommentMenuItemListener implements PopupMenu.OnMenuItemClickListener {

                final CommentMenuListener menuListener;

                CommentMenuItemListener(CommentMenuListener menuListener) {
                    this.menuListener = menuListener;
                }

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Edit opens the update screen, and delete sends the bound adapter position to
                    // deleteComment.
                    if (menuItem.getItemId() == R.id.menu_duzenle) {
                        openCommentUpdate(menuListener.comment);
                    }

                    if (menuItem.getItemId() == R.id.menu_sil) {
                        deleteComment(menuListener.comment.commentId, menuListener.position);
                    }

                    return false;
                }
            }
        }

        @Override
        public b onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The inflater is fetched again each time a holder is created.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            switch (viewType) {
                case 0: // header with rating and comment input
                    View topHeader = inflater.inflate(R.layout.track_tab_comments_fragment_header, viewGroup, false);
                    return new b(topHeader);

                case 1: // list item - comment
                    View bottomRecord = inflater.inflate(R.layout.track_tab_comments_fragment_list_item, viewGroup, false);
                    return new b(bottomRecord);
            }

            // getItemViewType only yields 0 or 1, so both cases are handled above.
            return null;
        }

        @Override
        public void onBindViewHolder(b holder, final int position) {
            int type = getItemViewType(position);

            if (type == 0) {
                final ProperRatingBar ratingBar = holder.a(R.id.RatingBar);

                // The bar starts at the member's earlier point stored on the track.
                ratingBar.setRating(track.memberPoint);

                ratingBar.setListener(new e_2() {
                    @Override
                    public void a(final ProperRatingBar ratingView) {

                        // Rating needs a logged-in member; otherwise the login prompt is shown and
                        // nothing is sent.
                        if (MemberService.getInstance().hasToken(getActivity())) {

                            AddTrackPointParameter parameter = new AddTrackPointParameter();
                            parameter.point = ratingView.getRating();
                            parameter.trackId = track.trackId;
                            parameter.ipAddress = DialogManager.getIpAddress(getActivity(), true);
                            parameter.token = MemberService.getInstance().getToken(getActivity());

                            DialogManager.getInstance(getActivity()).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));

                            TrackService.getInstance().addTrackPoint(getActivity(), parameter, new ServiceErrorCallback<ResultSingle<AddTrackPointResult>>(getActivity()) {
                                @Override
                                public void onSuccess(ResultSingle<AddTrackPointResult> result) {
                                    ratingView.setRating(ratingView.getRating());
                                    // track.memberPoint keeps the new value, so a rebind of the
                                    // header shows it again.
                                    track.memberPoint = ratingView.getRating();

                                    TrackDetailActivity activity = (TrackDetailActivity) getActivity();

                                    if (activity != null && activity.getRatingBar() != null) {
                                        // The activity's bar is set from result.result.point, the
                                        // value the server returned, not from this bar's rating.
                                        activity.getRatingBar().setRating(result.result.point);
                                    }

                                }

                                @Override
                                public void onFinished(boolean hasError, int statusCode) {
                                    // The progress dialog closes whether or not the rating was
                                    // stored.
                                    DialogManager.getInstance(getActivity()).dismissProgress();
                                }
                            });
                        } else {
                            DialogManager.getInstance(getActivity()).showLoginPrompt(getActivity());
                        }
                    }
                });

                final FancyButton commentButton = holder.a(R.id.ButtonYorumYap);
                final AppCompatEditText commentInput = holder.a(R.id.TxtYorum);

                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty input shows a toast; a non-empty one still needs a logged-in
                        // member before it is sent.
                        if (!TextUtils.isEmpty(commentInput.getText())) {
                            if (MemberService.getInstance().hasToken(getActivity())) {
                                AddTrackCommentParameter parameter = new AddTrackCommentParameter();
                                parameter.comment = DialogManager.valueToString(commentInput.getText());
                                parameter.trackId = track.trackId;
                                parameter.ipAddress = DialogManager.getIpAddress(getActivity(), true);
                                parameter.token = MemberService.getInstance().getToken(getActivity());

                                DialogManager.getInstance(getActivity()).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));

                                TrackService.getInstance().addTrackComment(getActivity(), parameter, new ServiceErrorCallback<ResultSingle<Comment>>(getActivity()) {
                                    @Override
                                    public void onSuccess(final ResultSingle<Comment> result) {
                                        if (getActivity() == null)
                                            return;
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On success the input is cleared and the new
                                                // comment goes to list index 0, the top row under
                                                // the header.
                                                commentInput.setText("");
                                                commentAdapter.addComment(0, result.result);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onFinished(boolean hasError, int statusCode) {
                                        // The progress dialog closes whether or not the comment
                                        // was added.
                                        DialogManager.getInstance(getActivity()).dismissProgress();
                                    }
                                });
                            } else {
                                DialogManager.getInstance(getActivity()).showLoginPrompt(getActivity());
                            }

                        } else {
                            Toast.makeText(getActivity(), R.string.yorum_alani_bos_olamaz, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else if (type == 1) {
                // Adapter position is turned into a list index by getItem.
                Comment comment = getItem(position);

                TextView username = holder.a(R.id.TxtUsername);
                TextView datetime = holder.a(R.id.TxtDatetime);
                TextView text = holder.a(R.id.TxtComment);
                SimpleDraweeView imageProfile = holder.a(R.id.ImgUser);
                // A progress bar is shown while the profile image loads.
                imageProfile.getHierarchy().setProgressBarImage(new ProgressBarDrawable());
                imageProfile.setImageURI(DialogManager.valueToString(comment.memberProfileImage));
                FancyButton btnMenu = holder.a(R.id.ButtonMenu);

                // Hidden first because holders are reused; it is shown again only for the member's
                // own comments.
                btnMenu.setVisibility(View.GONE);

                username.setText(DialogManager.valueToString(comment.memberName) + " " + DialogManager.valueToString(comment.memberSurname));
                datetime.setText(DialogManager.valueToString(comment.commentTime));
                text.setText(DialogManager.valueToString(comment.commentText));

                if (MemberService.getInstance().hasToken(getActivity())) {

                    MemberProfile profile = MemberService.getInstance().getProfile(getActivity());

                    if (profile != null) {
                        // Only a comment whose memberId equals the logged-in profile's memberId
                        // gets the edit and delete menu.
                        if (comment.memberId.equals(profile.memberId)) {
                            btnMenu.setVisibility(View.VISIBLE);
                            btnMenu.setOnClickListener(new CommentMenuListener(comment, position));
                        }
                    }
                }
            }
        }
    }
}
