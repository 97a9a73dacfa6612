/*
 * Loads a comment from the intent, shows its text in an editor and, on save, sends the new text
 * with the stored token to TrackService.updateTrackComment. On success the returned Comment is
 * broadcast as JSON, the dialog is closed and the screen finishes; on failure only onFinished
 * runs, so the screen stays open with the typed text for another try. The comment field is parsed
 * in onCreate and read in updateComment for its id.
 */
package tr.com.galratec.kocaeli.ui.trackdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.UpdateTrackCommentParameter;
import tr.com.galratec.kocaeli.api.results.Comment;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.base.BaseActivity;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.MemberService;
import tr.com.galratec.kocaeli.service.TrackService;

/**
 * Edits the text of one of the member's comments, which arrives as JSON under commentKey. The
 * updated comment goes out as a local broadcast for TrackCommentsFragment, then the screen closes.
 */
public class TrackCommentUpdateActivity extends BaseActivity {

    private Comment comment;
    private AppCompatEditText commentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_comment_update_activity);

        setupActionBar();

        // The intent must carry commentKey: Gson returns null for a null string, and the next use
        // of comment would then throw.
        comment = new Gson().fromJson(getIntent().getStringExtra(AppConstants.commentKey), Comment.class);

        commentInput = findViewById(R.id.TxtYorum);
        // Restored text wins over the comment's, since the EditText saves its own state.
        if (savedInstanceState == null)
            commentInput.setText(DialogManager.valueToString(comment.commentText));

        FancyButton saveButton = findViewById(R.id.ButtonSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateComment();
            }
        });
    }

    private void updateComment() {
        // An empty editor stops the save with a toast and sends nothing; text of spaces alone
        // still counts as filled.
        if (TextUtils.isEmpty(commentInput.getText())) {
            Toast.makeText(this, R.string.yorum_alani_bos_olamaz, Toast.LENGTH_SHORT).show();
            return;
        }

        UpdateTrackCommentParameter parameter = new UpdateTrackCommentParameter();
        // Only the id comes from the loaded comment; the text comes from the editor and the token
        // from MemberService.
        parameter.commentId = comment.commentId;
        parameter.comment = DialogManager.valueToString(commentInput.getText());
        parameter.token = MemberService.getInstance().getToken(this);

        DialogManager.getInstance(this).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));
        TrackService.getInstance().updateTrackComment(this, parameter, new ServiceErrorCallback<ResultSingle<Comment>>(this) {
            @Override
            public void onSuccess(final ResultSingle<Comment> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same action and extra key carry a Track JSON from
                        // TrackDetailActivity, so a receiver of this action gets both kinds of
                        // payload.
                        Intent intent = new Intent(AppConstants.localBroadcastAction);
                        intent.putExtra("KEY_RESULT_DATA", new Gson().toJson(result.result));
                        LocalBroadcastManager.getInstance(TrackCommentUpdateActivity.this).sendBroadcast(intent);

                        // Dismissed here, since onFinished comes after finish() and DialogManager skips a
                        // finishing activity.
                        DialogManager.getInstance(TrackCommentUpdateActivity.this).dismissProgress();
                        // Called last, after the broadcast has been sent.
                        finishWithTransition();
                    }
                });
            }

            @Override
            public void onFinished(boolean error, int statusCode) {
                // Runs on failure as well, leaving the activity open with the dialog closed.
                DialogManager.getInstance(TrackCommentUpdateActivity.this).dismissProgress();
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
            // Fixed title for this screen; the logo is hidden in favour of it.
            actionBarTitle.setText(getString(R.string.yorumu_duzenle));
        }
    }
}
