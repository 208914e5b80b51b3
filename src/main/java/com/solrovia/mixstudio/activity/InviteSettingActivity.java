/*
 * Lets a logged-in user edit wedding invitation details and a couple photo. On creation,
 * loadResources wires the views and hints and shows today's date, then loadUserInfo replays the
 * saved credentials through GetUserInfoTask; on success, init fills every field from
 * WZApplication.userInfo. The chosen date lives in mYear, mMonth and mDay, which the picker dialog
 * reads and updateDisplay renders. Picking a photo runs a chain of activity results: a gallery
 * pick, then a square crop written to a temporary file, then an upload that deletes that file when
 * it is done. onSave sends all field texts through UpdateEventTask and closes the screen once that
 * task reports completion.
 */
package com.solrovia.mixstudio.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solrovia.mixstudio.R;
import com.solrovia.mixstudio.WZApplication;
import com.solrovia.mixstudio.entity.PhotographerInfo;
import com.solrovia.mixstudio.entity.UserInfo;
import com.solrovia.mixstudio.network.GetUserInfoTask;
import com.solrovia.mixstudio.network.RegisterPushTokenTask;
import com.solrovia.mixstudio.network.UpdateEventTask;
import com.solrovia.mixstudio.network.UploadImageTask;
import com.solrovia.mixstudio.utils.GlobalFunc;
import com.solrovia.mixstudio.utils.PrefManager;
import com.solrovia.mixstudio.view.DRMCircleImageView;
import com.solrovia.mixstudio.view.EditableText;
import com.solrovia.mixstudio.view.TopNavigationBar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class InviteSettingActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the gallery pick result from the crop
     * result.
     */
    static final int RESULT_LOAD_IMG = 1;
    static final int RESULT_CROP_IMG = 2;
    /**
     * Id of the managed date dialog, shared by onDatePicker and onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 999;

    String imgDecodableString = "";
    DRMCircleImageView mIvCoupleImage;

    EditableText edtDate;
    EditableText edtCoupleName;
    EditText edtMainText;
    EditableText edtPlace;
    EditableText edtAddress;
    EditableText edtCerTime;
    EditableText edtRecTime;
    EditableText edtBrideParent;
    EditableText edtGroomParent;

    private Uri mFileUri;
    private Uri mFileCropUri;

    /**
     * Calendar-style date fields; mMonth is zero-based as in Calendar and DatePicker, so 0 means
     * the first month.
     */
    int mYear;
    int mMonth;
    int mDay;

    /**
     * Stores the picked date in the shared fields and re-renders the date text right away.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            mYear = year;
            mMonth = month;
            mDay = day;
            updateDisplay();
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_invitation_setting);

        loadResources();
        loadUserInfo();
    }

    /**
     * A login runs only when both a stored name and a stored password are non-empty; otherwise the
     * fields keep their hints and today's date.
     */
    public void loadUserInfo() {
        String username = PrefManager.readPrefString(getActivity(), "UserName");
        String password = PrefManager.readPrefString(getActivity(), "UserPassword");

        //do login with the saved credentials
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            loginWithPassword(username, password);
        }

    }

    public void loginWithPassword(String username, String password) {

        GetUserInfoTask authTask = new GetUserInfoTask(this, username, password, true, new GetUserInfoTask.OnCompletedListener() {
            @Override
            public void onReceived(UserInfo info) {
                // A null result ends silently, while an id of 0 is treated as rejected credentials
                // and shows the configured error text.
                if(info == null) {
                    return;
                }
                if(info.id == 0) {
                    showInformDialog(WZApplication.photographerInfo.txtWrong);
                    return;
                }

                // init reads every field from WZApplication.userInfo, so it runs only after the
                // received info has been handed to the application.
                WZApplication.token = RegisterPushTokenTask.register(getActivity());

                application.setUserInfo(info);

                init();
            }
        });
        authTask.execute();
    }


    public void loadResources() {
        PhotographerInfo config = WZApplication.photographerInfo;
        TopNavigationBar headerBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        headerBar.setTitle(config.txtInvitationTitle);

        mIvCoupleImage = (DRMCircleImageView) findViewById(R.id.iv_couple_image);
        // Tapping the photo starts the pick, crop and upload chain with RESULT_LOAD_IMG.
        mIvCoupleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // Start the Intent
                startActivityForResult(i, RESULT_LOAD_IMG);
            }
        });

        edtDate = (EditableText) findViewById(R.id.tv_date);
        // The date cannot be typed; its text always comes from updateDisplay.
        edtDate.setEnableText(false);
        edtDate.setHintText(config.txtDateWed);

        edtCoupleName = (EditableText) findViewById(R.id.tv_couple_name);
        edtCoupleName.setHintText(config.txtCoupleNames);

        edtMainText = (EditText) findViewById(R.id.edt_main_text);
        edtMainText.setHint(config.txtInvText);

        edtPlace = (EditableText) findViewById(R.id.tv_place_name);
        edtPlace.setHintText(config.txtPlaceName);

        edtAddress = (EditableText) findViewById(R.id.tv_place_address);
        edtAddress.setHintText(config.txtPlaceAddress);

        edtCerTime = (EditableText) findViewById(R.id.tv_cer_time);
        edtCerTime.setHintText(config.txtCerTime);

        edtRecTime = (EditableText) findViewById(R.id.tv_reciepe_time);
        edtRecTime.setHintText(config.txtRecTime);

        edtBrideParent = (EditableText) findViewById(R.id.tv_brides_parent);
        edtBrideParent.setHintText(config.txtBrideParent);

        edtGroomParent = (EditableText) findViewById(R.id.tv_grooms_parent);
        edtGroomParent.setHintText(config.txtGroomParents);

        // Defaults to today until init loads a saved wedding date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        updateDisplay();
    }

    public void init() {
        Picasso.with(this).load(WZApplication.userInfo.invUserPicUrl).into(mIvCoupleImage);
        edtDate.setText(WZApplication.userInfo.dateWed);
        edtCoupleName.setText(WZApplication.userInfo.invCoupleName);
        edtMainText.setText(WZApplication.userInfo.invText);
        edtPlace.setText(WZApplication.userInfo.invPlace);
        edtAddress.setText(WZApplication.userInfo.invAddress);
        edtCerTime.setText(WZApplication.userInfo.invCerTime);
        edtRecTime.setText(WZApplication.userInfo.invRecTime);
        edtBrideParent.setText(WZApplication.userInfo.invBrideParent);
        edtGroomParent.setText(WZApplication.userInfo.invGroomParent);

        final Calendar c = Calendar.getInstance();
        // An empty dateWed, or one that fails dd/MM/yyyy parsing, leaves c at the current time, so
        // the picker opens on today; the pattern reads day first, so 05/03 with a year gives day 5
        // of month 3.
        if (!WZApplication.userInfo.dateWed.equals("")) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            try {
                c.setTime(format.parse(WZApplication.userInfo.dateWed));
            } catch (ParseException e) {

                e.printStackTrace();
            }
        }

        // Calendar.MONTH is zero-based, matching what DatePickerDialog expects for its month
        // argument.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // This overwrites the dateWed text set above with the month/day/year rendering.
        updateDisplay();
    }

    /**
     * Activity caches managed dialogs by id, so this builds one DatePickerDialog seeded with the
     * current date fields; any other id gets null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
        }
        return null;
    }

    public void onDatePicker(View view) {
        showDialog(DATE_DIALOG_ID);
    }

    public void onTopLeftClick(View v) {
        finish();
    }

    /**
     * EditableText.getText returns a String directly, while the plain EditText returns an Editable
     * and needs toString.
     */
    public void onSave(View view) {
        String coupleName = edtCoupleName.getText();
        String date = edtDate.getText();
        String mainText = edtMainText.getText().toString();
        String place = edtPlace.getText();
        String address = edtAddress.getText();
        String cerTime = edtCerTime.getText();
        String recTime = edtRecTime.getText();
        String brideParent = edtBrideParent.getText();
        String groomParent = edtGroomParent.getText();

        // The screen closes only in onDone, so it stays open until the update task reports
        // completion.
        UpdateEventTask updateTask = new UpdateEventTask(this, coupleName, date, mainText, place, address, cerTime, recTime, brideParent, groomParent, true, new UpdateEventTask.OnUpdateEventListner() {
            @Override
            public void onDone() {
                finish();
            }
        });
        updateTask.execute();
    }

    public void onPreview(View view) {
        // Opens invLink in whichever app handles ACTION_VIEW for that URI.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(WZApplication.userInfo.invLink));
        startActivity(web);
    }

    public void updateDisplay() {
        // One is added because Calendar months are zero-based, with no zero padding: mMonth 2 and
        // mDay 9 render as 3/9/ followed by the year.
        edtDate.setText(
                String.format("%d/%d/%d", (mMonth + 1), mDay, mYear));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A pick with null data, any other request code or a cancelled result all fall to the
            // not-picked toast; exceptions thrown by cropping or uploading show the generic toast
            // instead.
            if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
                cropImage(data.getData());
            }
            else if (requestCode == RESULT_CROP_IMG && resultCode == RESULT_OK) {
                uploadCoupleImage();
            }
            else {
                Toast.makeText(this, "You haven't picked Image",
                        Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Uses the same request code as the photo tap, so its result also flows into cropImage.
     */
    public void doTakeGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType("vnd.android.cursor.dir/image");
            intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, RESULT_LOAD_IMG);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Your device doesn't support gallery images!");
        }
    }

    private void cropImage(Uri uri) {

        // A null uri returns without any message.
        if (uri == null) {

            return;
        }
        try {
            File file = GlobalFunc.getOutputMediaFile(this);

            if (file == null) {
                showToast("Cannot create image file from camera.");
                return;
            }
            // Asks for a 1:1 crop scaled to 480 by 480 with return-data false, so the image is
            // written to the output file rather than returned in the result intent.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);
            intent.putExtra("setWallpaper", false);
            intent.putExtra("return-data", false);

            // mFileCropUri has to be set before the crop activity starts, because
            // uploadCoupleImage reads it when RESULT_CROP_IMG returns.
            mFileCropUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileCropUri);
            startActivityForResult(intent, RESULT_CROP_IMG);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Your device doesn't support cropping images!");
        }
    }

    public void uploadCoupleImage() {
        final File imageFile = new File(mFileCropUri.getPath());

        // The cropped image is shown locally first, then base64-encoded for upload.
        Picasso.with(this).load(imageFile).into(mIvCoupleImage);

        String imageBase64 = GlobalFunc.get64StringFromImage(imageFile);

        UploadImageTask uploadImageTask = new UploadImageTask(this, imageBase64, true, new UploadImageTask.OnUploadImageListner() {
            @Override
            public void onDone() {
                // The temporary crop file is deleted only after the upload task reports
                // completion.
                imageFile.delete();
            }
        });
        uploadImageTask.execute();
    }

}
