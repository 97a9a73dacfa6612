/*
 * Profile editing screen. onCreate fills the form from the locally stored profile and wires a
 * photo picker and a save button. A picked photo arrives in onActivityResult, which copies it to a
 * file and keeps it as base64 for the request. saveProfile gathers the form into a request, shows
 * a progress dialog and calls the update service, whose callback stores the returned profile and
 * finishes with a result. The two picked-photo fields are the only state shared between picking
 * and saving.
 */
package tr.com.galratec.kocaeli.ui.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.facebook.drawee.view.SimpleDraweeView;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mehdi.sakout.fancybuttons.FancyButton;

import tr.com.galratec.kocaeli.AppConstants;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.parameters.UpdateMemberProfileParameter;
import tr.com.galratec.kocaeli.api.results.MemberProfile;
import tr.com.galratec.kocaeli.api.results.ResultSingle;
import tr.com.galratec.kocaeli.base.BaseActivity;
import tr.com.galratec.kocaeli.dialog.DialogManager;
import tr.com.galratec.kocaeli.network.callback.ServiceErrorCallback;
import tr.com.galratec.kocaeli.service.MemberService;

/**
 * Shows the stored profile for editing and sends it to the update service. On success the answer
 * is stored and the screen returns RESULT_OK with the picked photo's path under
 * SELECTED_PROFILE_IMAGE (null when no photo was picked).
 */
public class ProfileActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to tell the picker's answer from other results.
     */
    private static final int PICK_IMAGE_REQUEST = 2;

    /**
     * Bound once in onCreate; later methods expect them set.
     */
    private AppCompatEditText nameInput, surnameInput, emailInput, ageInput, oldPasswordInput, newPasswordInput;
    private Spinner genderInput;
    private SimpleDraweeView profileImage;

    /**
     * The picked photo's path in the app's files dir and its bytes as base64 text; both null until
     * a photo is picked.
     */
    private String selectedImagePath, selectedImageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupActionBar and the lookups below can find their views.
        setContentView(R.layout.profile_activity);

        // Logs a content-view event under the page key each time the screen is created.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putCustomAttribute(AppConstants.pageKey, "Profil Sayfası"));

        setupActionBar();

        nameInput = findViewById(R.id.TxtName);
        surnameInput = findViewById(R.id.TxtSurname);
        emailInput = findViewById(R.id.TxtEmail);
        ageInput = findViewById(R.id.TxtAge);
        genderInput = findViewById(R.id.SpinnerGender);
        oldPasswordInput = findViewById(R.id.TxtOldPassword);
        newPasswordInput = findViewById(R.id.TxtNewPassword);
        profileImage = findViewById(R.id.ImgProfilePhoto);

        // Gender is the spinner position: 0 unset, 1 male, 2 female. Age 0 is shown as empty.
        MemberProfile profile = MemberService.getInstance().getProfile(this);
        // With no stored profile the form starts empty.
        if (profile != null) {
            nameInput.setText(DialogManager.valueToString(profile.name));
            surnameInput.setText(DialogManager.valueToString(profile.surname));
            emailInput.setText(DialogManager.valueToString(profile.email));
            // Negative ages are hidden too; e.g. 34 shows as "34", -1 as an empty field.
            ageInput.setText(profile.age > 0 ? String.valueOf(profile.age) : "");
            // An out-of-range gender, such as 5 with three entries, falls back to position 0.
            genderInput.setSelection(profile.gender >= 0 && profile.gender < genderInput.getCount() ? profile.gender : 0);
            profileImage.setImageURI(DialogManager.valueToString(profile.profileImage));
        }

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any app that can supply an image may answer; the result returns through
                // onActivityResult under PICK_IMAGE_REQUEST.
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, PICK_IMAGE_REQUEST);
            }
        });

        FancyButton saveButton = findViewById(R.id.ButtonSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    /**
     * With no photo picked profileImage stays null and is left out of the request. Empty password
     * fields are sent as empty strings.
     */
    private void saveProfile() {
        UpdateMemberProfileParameter param = new UpdateMemberProfileParameter();
        // The stored session token identifies the member to the update service.
        param.token = MemberService.getInstance().getToken(this);
        param.name = DialogManager.valueToString(nameInput.getText());
        param.surname = DialogManager.valueToString(surnameInput.getText());
        param.email = DialogManager.valueToString(emailInput.getText());
        // Sends the spinner position as the gender code, the same mapping used when filling the
        // form.
        param.gender = genderInput.getSelectedItemPosition();
        try {
            // Trimmed so " 34 " parses; anything else that is not a number, an empty field
            // included, becomes age 0.
            param.age = Integer.parseInt(DialogManager.valueToString(ageInput.getText()).trim());
        } catch (NumberFormatException e) {
            param.age = 0;
        }
        param.oldPassword = DialogManager.valueToString(oldPasswordInput.getText());
        param.newPassword = DialogManager.valueToString(newPasswordInput.getText());
        param.profileImage = selectedImageData;

        // Shown before the call so both onSuccess and onFinished have a dialog to dismiss.
        DialogManager.getInstance(this).showProgress(getString(R.string.isleniyor), getString(R.string.lutfen_bekleyiniz));
        // onSuccess does its UI work through runOnUiThread, so that work runs on the main thread
        // whichever thread the service calls back on.
        MemberService.getInstance().updateProfile(this, param, new ServiceErrorCallback<ResultSingle<MemberProfile>>(this) {
            @Override
            public void onSuccess(final ResultSingle<MemberProfile> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The stored profile becomes the server's answer, not the form values, so
                        // onCreate shows that answer next time.
                        MemberService.getInstance().saveProfile(ProfileActivity.this, result.result);
                        // The extra is always put, so MainActivity finds an extras bundle even
                        // when no photo was picked.
                        Intent data = new Intent();
                        data.putExtra("SELECTED_PROFILE_IMAGE", selectedImagePath);
                        // Set before finishing so the caller receives RESULT_OK along with the
                        // data.
                        setResult(RESULT_OK, data);
                        // Dismissed here, since onFinished comes after finish() and DialogManager skips a
                        // finishing activity.
                        DialogManager.getInstance(ProfileActivity.this).dismissProgress();
                        finishWithTransition();
                    }
                });
            }

            @Override
            public void onFinished(boolean error, int statusCode) {
                // Gets the error flag and status code; dismissing here closes the dialog when the
                // request fails as well.
                DialogManager.getInstance(ProfileActivity.this).dismissProgress();
            }
        });
    }

    /**
     * Copies the picked content to a new file in the app's files dir so its path can be returned,
     * and keeps its bytes as base64 text for the request. A new name each time keeps Fresco from
     * showing an earlier pick cached under the same URI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Another request code, a cancelled pick or a result without a content URI is ignored, and
        // any earlier pick stays.
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;

        try {
            // The whole content is read into memory because the same bytes are both written to the
            // file and encoded as base64.
            InputStream input = getContentResolver().openInputStream(data.getData());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads up to 16384 bytes at a time until read returns -1 at end of stream.
            byte[] buffer = new byte[16384];
            int count;
            while ((count = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            input.close();

            // The name ends in the current millisecond time, so picks made at different moments
            // get different files.
            File file = new File(getFilesDir(), "profile_image_" + System.currentTimeMillis());
            FileOutputStream output = new FileOutputStream(file);
            bytes.writeTo(output);
            output.close();

            // Set only after the file is fully written, so a failed copy leaves the previous
            // pick's values untouched.
            selectedImagePath = file.getAbsolutePath();
            // NO_WRAP keeps the base64 on one line, without the line breaks the default flag
            // inserts.
            selectedImageData = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            // Shows the local copy rather than the picked URI.
            profileImage.setImageURI(Uri.fromFile(file));
        } catch (IOException e) {
            // Any read or write failure shows a warning alert and keeps the previous pick.
            DialogManager.getInstance(this).showAlert(getString(R.string.bilgilendirme), getString(R.string.dosya_formati_uygun_degil), SweetAlertDialog.WARNING_TYPE);
        }
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // Looked up after the base setup; either view may be absent from the toolbar, hence the
        // null checks.
        ImageView logoImage = toolbar.findViewById(R.id.ActionBarLogo);
        TextView actionBarTitle = toolbar.findViewById(R.id.TxtActionBarTitle);

        // This screen hides the logo and shows a text title instead.
        if (logoImage != null)
            logoImage.setVisibility(View.GONE);
        if (actionBarTitle != null) {
            actionBarTitle.setVisibility(View.VISIBLE);
            actionBarTitle.setText(getString(R.string.menu_profilim));
        }
    }
}
