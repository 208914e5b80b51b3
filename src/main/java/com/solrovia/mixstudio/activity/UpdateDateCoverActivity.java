/*
 * Lets a logged-in user set the name and date shown on an album cover, then starts the moodboard's
 * completion. newIntent packs the moodboard id, and onCreate sends the user to startOver when that
 * id or a logged-in user is missing. Otherwise initLayout fills the labels and prefills both
 * fields from WZApplication. onApply checks both fields, posts them with UpdateDateCoverTask, and
 * on success runs CompleteProductTask and shows MoodboardOrderCompleteDlg. Confirming that dialog
 * records the done state and restarts the app at UserGalleryActivity.
 */
package com.solrovia.mixstudio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.dialog.LoadingDialog;
import com.solrovia.mixstudio.dialog.MoodboardOrderCompleteDlg;
import com.solrovia.mixstudio.network.CompleteProductTask;
import com.solrovia.mixstudio.network.UpdateDateCoverTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDateCoverActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key written by newIntent and read back in onCreate, so both sides must use this constant.
     */
    private static final String EXTRA_MOODBOARD_ID = "moodboard_id";
    private static final String TAG = "UpdateDateCoverActivity";
    private EditText mEdNameOnCover, mEdDateOnCover;
    private Button btnOK;

    private long moodboardId;

    public static Intent newIntent(Context context, long moodboardId) {
        Intent intent = new Intent(context, UpdateDateCoverActivity.class);
        intent.putExtra(EXTRA_MOODBOARD_ID, moodboardId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_date_cover);

        // -1 is returned when the extra is absent, so a moodboard id of -1 is treated as missing.
        moodboardId = getIntent().getLongExtra(EXTRA_MOODBOARD_ID, -1);
        if (moodboardId == -1) {
            startOver();
            // Returning here keeps the login check and initLayout from running after startOver.
            return;
        }

        // initLayout runs only in the else branch, so its reads of userInfo never happen for a
        // missing user.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) startOver();
        else initLayout();
    }

    public void initLayout(){
        btnOK = findViewById(R.id.button_ok);
        btnOK.setText(WZApplication.photographerInfo.txtApply);
        TextView tvEditNameOnCover = findViewById(R.id.tv_editNameOnCover);
        tvEditNameOnCover.setText(WZApplication.userInfo.txtEditNameOnCover);

        TextView tvEditDateOnCover = findViewById(R.id.tv_editDateOnCover);
        tvEditDateOnCover.setText(WZApplication.userInfo.txtEditDateOnCover);
        TextView tvEditTextForAlbumCover = findViewById(R.id.tv_editTextForAlbumCover);
        tvEditTextForAlbumCover.setText(WZApplication.userInfo.txtEditTextForAlbumCover);

        mEdNameOnCover = findViewById(R.id.ed_editNameOnCover);
        mEdNameOnCover.setText(WZApplication.userInfo.albumCoverTitle);
        mEdDateOnCover = findViewById(R.id.ed_editDateOnCover);
        mEdDateOnCover.setText(WZApplication.userInfo.dateOnCover);

        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                onApply();
                break;
        }
    }

    public void onApply() {
        // The loading dialog stays open across both network calls and is dismissed from the
        // completion dialog, or straight away when validation or the cover update fails.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        String nameOnCover = mEdNameOnCover.getText().toString();
        String dateOnCover = mEdDateOnCover.getText().toString();

        // TextUtils.isEmpty is true for null or zero length, so a field holding only spaces still
        // counts as filled.
        if (!TextUtils.isEmpty(nameOnCover) && !TextUtils.isEmpty(dateOnCover)) {

            // The server receives the cover name and date under the keys albumCoverName and
            // albumCoverDate.
            final JSONObject postBody = new JSONObject();

            try {
                postBody.put("albumCoverName", nameOnCover);
                postBody.put("albumCoverDate", dateOnCover);
            } catch (JSONException e) {
                Log.e(TAG, "saveShippingAddressAndPay: ", e);
                Toast.makeText(this, "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
            }

            final UpdateDateCoverTask updateDateCoverTask = new UpdateDateCoverTask(this, postBody, false, new UpdateDateCoverTask.OnUpdateDateCoverListener() {
                @Override
                public void onResponse(boolean isSuccess) {
                    if (isSuccess) {

                        // isDone is the inverse of hasFinishedSelection; for example, a finished
                        // selection gives false. The same value goes to the task and to
                        // setDoneGallery, so both agree.
                        final boolean isDone = !WZApplication.userInfo.hasFinishedSelection();

                        CompleteProductTask completeProductTask = new CompleteProductTask(getActivity(), isDone, moodboardId);
                        // Started without waiting for its result; the completion dialog is shown
                        // straight after.
                        completeProductTask.execute();

                        MoodboardOrderCompleteDlg moodboardOrderCompleteDlg = new MoodboardOrderCompleteDlg(UpdateDateCoverActivity.this, new MoodboardOrderCompleteDlg.OnOrderCompleteListener() {
                            @Override
                            public void onSuccess() {
                                loadingDialog.dismiss();
                                WZApplication.userInfo.setDoneGallery(isDone);
                                WZApplication.userInfo.showTheme = 0;
                                Intent gotoGalleryActivity = new Intent(getActivity(), UserGalleryActivity.class);
                                // These flags clear the task, so the gallery becomes its only
                                // screen and Back cannot return to this form.
                                gotoGalleryActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(gotoGalleryActivity);
                                finish();
                            }
                        });
                        moodboardOrderCompleteDlg.show();
                    } else {
                        // A failed cover update skips CompleteProductTask entirely and leaves the
                        // form filled for another try.
                        loadingDialog.dismiss();
                        Toast.makeText(UpdateDateCoverActivity.this, "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            updateDateCoverTask.execute();

        } else {
            // The loading dialog was opened before validation, so it must be closed here too.
            loadingDialog.dismiss();
            Toast.makeText(this, "Fields must not be empty!", Toast.LENGTH_SHORT).show();
        }
    }
}
