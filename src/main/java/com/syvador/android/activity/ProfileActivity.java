/*
 * Drives a profile screen that loads the signed-in user's details from the server, shows them
 * read-only, and switches to an edit mode that validates the fields and posts them back. Both the
 * load and the save go through the application's Retrofit adapter and end in the shared onSuccess
 * or onFail handlers, and the isSave flag tells those handlers and the retry buttons which request
 * was last made. A new photo comes from the camera or the gallery. It passes through storage and
 * camera permission checks, a square crop, and an ImageTask that rotates and shows it.
 * Upload_Multiple_img then posts it as multipart, and the returned server file name is stored in
 * fileName, which the next profile save sends.
 */
package com.syvador.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.fragment.SelectDateFragment;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.RoundedImageView;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.Profile;
import com.syvador.android.model.User;
import com.syvador.android.network.SyvaDorAPI;
import com.syvador.android.widget.CustomLoadingProgressBar;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <p/>
 * Controller class to handle the Scenario of "ProfileDetails" screen
 * This screen contains activity cycle, hooking with views, adding click  listeners .
 */

public class ProfileActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener, OnTryAgainButtonClickListener, OnRetryButtonClickListener {

    /**
     * Request codes for the two runtime permission prompts. onRequestPermissionsResult uses them
     * to tell which prompt answered, so they must differ from each other and from the camera and
     * crop request codes.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 201;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 202;

    /**
     * Only value getOutputMediaFile accepts; any other type makes it return null instead of a
     * file.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    //capture image from camera
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 200;

    /**
     * Shared loading, no-data and no-internet panel for the profile fetch; its retry button calls
     * back into onRetryButtonClick.
     */
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    /**
     * Rebuilt from the application's rest adapter before every load or save request.
     */
    SyvaDorAPI syvaDorAPI;

    //File
    File mediaStorageDir;

    CoordinatorLayout mCoordinatorLayout;

    //Button
    Button mSave_btn;

    //ImageView
    RoundedImageView mProfile_iv, mTrans_iv;

    ImageView mCam_iv;
    /**
     * Set to this activity in initViews and used wherever a Context is needed, including the casts
     * to Activity in the static permission helpers.
     */
    Context mContext;
    EditText mFirstName_et, mLastName_et, mEmail_et, mPhone_et, mDob_et, mZipcode_et,
            mGender_et;
    TextView mChangePassword_tv, mChangeBillingAddress_tv;

    /**
     * Field values captured by validateProfile in server format (DOB converted, gender as "1" or
     * "2"); saveProfileDetailsTask reads them, so validation must run first.
     */
    String mFirstName, mLastName, mEmail, mMobileNumber, mDob, mZipCode, mGender;

    //file ref
    String fileName;

    /**
     * Source of the stored User whose userID and key sign every request.
     */
    Preferences mPreferences;

    //file uri
    private Uri fileUri;

    //true when the image is taken with the camera
    Boolean isCamera = false;

    /**
     * Signed-in user read from preferences; when it is null, neither the load nor the save request
     * is sent.
     */
    User mUser;

    //image file
    File mImageFile;

    /**
     * Blocking dialog shown while a save or an image upload is in progress;
     * showAndHideProgressDialog is its only user.
     */
    ProgressDialog pd;

    /**
     * Progress indicator handed to the image loader while the profile picture downloads.
     */
    ProgressBar mProgressBar;

    /**
     * False after getProfileDetails and true after saveProfileDetails. onFail and both retry
     * handlers read it to decide whether to repeat the load or the save.
     */
    boolean isSave = false;

    /**
     * File extension of the cropped image, derived from its MIME type just before an upload and
     * sent as the fileExtension part.
     */
    String extension = "";

    /**
     * URL of the most recently uploaded picture, taken from the upload response and used only to
     * display it.
     */
    String mUserProfileImageUrl;

    /**
     * Registration type from the last profile response; setProfile uses it to decide whether the
     * change-password link shows. It stays empty until a response carries one.
     */
    String userRegType = "";

    /**
     * Builds the toolbar, binds views and listeners, then starts the profile fetch. The fetch must
     * come after initViews because it needs mContext, mUser and the loading panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        //set tool bar
        initToolbar();
        setToolBarTitle(getString(R.string.title_activity_profile));
        setToolBarTitleColor(Color.WHITE);
        setToolBarIcon(R.drawable.back);

        //init views
        initViews();

        //init click listeners
        initClickListeners();

        //set screen name
        setScreenName("Android-Profile");

        // The screen starts in whatever state the layout defines until this request returns and
        // setProfileDetails fills the fields.
        getProfileDetails();
    }

    /**
     * This method will initialize all the views.
     */
    private void initViews() {
        mContext = this;
        // Preferences are scoped by the package name; the stored user saved under "USER" is read
        // once here, with the still-null mUser passed as the fallback.
        mPreferences = new Preferences(mContext, getPackageName());

        if (mPreferences != null) {
            mUser = mPreferences.getValueFromPreference("USER", mUser);
        }

        mProfile_iv = (RoundedImageView) findViewById(R.id.profile_img_id);
        mTrans_iv = (RoundedImageView) findViewById(R.id.trans_img_id);
        mCam_iv = (ImageView) findViewById(R.id.cam_img_id);
        mFirstName_et = (EditText) findViewById(R.id.first_name_id);
        mLastName_et = (EditText) findViewById(R.id.last_name_id);
        mEmail_et = (EditText) findViewById(R.id.email_id);
        mPhone_et = (EditText) findViewById(R.id.phone_id);
        mDob_et = (EditText) findViewById(R.id.dob_id);
        mZipcode_et = (EditText) findViewById(R.id.zipcode_id);
        mGender_et = (EditText) findViewById(R.id.gender_id);
        mSave_btn = (Button) findViewById(R.id.save_id);
        mChangePassword_tv = (TextView) findViewById(R.id.change_password_id);
        mChangeBillingAddress_tv = (TextView) findViewById(R.id.change_billing_add_id);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_id);
        pd = new ProgressDialog(this);
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);
    }

    /**
     * This method will handle all click listeners associated with the views.
     */
    private void initClickListeners() {
        // Retry on the loading panel repeats either the load or the save, chosen by isSave.
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the edit action is handled; returning false for other ids lets them fall through to
        // the default handling.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean isEdit = false;
                switch (item.getItemId()) {
                    case R.id.action_edit:
                        editProfile();
                        isEdit = true;
                        break;
                }
                return isEdit;
            }
        });

        // Toggles back to read-only mode without saving. The save listener registered further down
        // replaces this one, because a view keeps a single click listener.
        mSave_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProfile();
            }
        });

        mChangePassword_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToChangePasswordScreen();
            }
        });

        mChangeBillingAddress_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToChangeBillingAddressScreen();
            }
        });

        // TYPE_NULL keeps the soft keyboard from opening, so the date can only be entered through
        // the picker.
        mDob_et.setInputType(InputType.TYPE_NULL);
        mDob_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isTouched = false;
                // Acting only on ACTION_UP opens the picker once per tap, not on every move event.
                // Returning true for that event consumes it, while down events pass through.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //Creating the instance of DatePicker and getting the result of
                    //date which user has selected
                    DialogFragment newFragment = new SelectDateFragment(mDob_et);
                    // The fragment receives the EditText itself, so it can write the picked date
                    // into the field.
                    newFragment.show(getSupportFragmentManager(), "DatePicker");

                    isTouched = true;
                }

                return isTouched;
            }
        });

        // Same keyboard suppression as the DOB field; the gender value can only come from the
        // popup menu.
        mGender_et.setInputType(InputType.TYPE_NULL);
        mGender_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isTouched = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showPopMenu(v);
                    isTouched = true;
                }

                return isTouched;
            }
        });

        // The camera icon and the translucent overlay both open the camera, gallery or cancel
        // chooser; both are visible only in edit mode.
        mCam_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        mTrans_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // Save runs validateProfile first; the request is sent only when every field passes,
        // otherwise a single generic toast is shown.
        mSave_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateProfile()) {
                    saveProfileDetails();
                } else {
                    Utils.showToastMessage(mContext, "Please fill all details");
                }
            }
        });
    }

    /**
     * Reports the same layout used in onCreate to the base activity.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_profile;
    }

    /**
     * This method will handle edit profile scenario
     */
    void editProfile() {
        // Clearing the menu removes the edit action while editing; setProfile restores the toolbar
        // when leaving edit mode.
        mToolbar.getMenu().clear();
        setToolBarTitle(getString(R.string.edit_profile));
        setEmptyViewToolBar();

        // Enables every field, reveals the photo controls and the save button, and hides the
        // navigation links and the loading panel.
        mProgressBar.setVisibility(View.GONE);
        mCam_iv.setVisibility(View.VISIBLE);
        mTrans_iv.setVisibility(View.VISIBLE);
        mFirstName_et.setEnabled(true);
        mLastName_et.setEnabled(true);
        mEmail_et.setEnabled(true);
        mPhone_et.setEnabled(true);
        mDob_et.setEnabled(true);
        mZipcode_et.setEnabled(true);
        mGender_et.setEnabled(true);
        mSave_btn.setVisibility(View.VISIBLE);
        mChangePassword_tv.setVisibility(View.GONE);
        mChangeBillingAddress_tv.setVisibility(View.GONE);
        mCustomLoadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * This method will switch the screen back to the read-only profile view.
     */
    void setProfile() {
        // Inverse of editProfile. It is called after every successful load or save, and also from
        // setProfileDetails, so the screen always ends in read-only mode.
        mToolbar.getMenu().clear();
        setToolBarTitle(getString(R.string.title_activity_profile));
        setCustomViewToolBarWithEdit();

        mCam_iv.setVisibility(View.GONE);
        mTrans_iv.setVisibility(View.GONE);
        mFirstName_et.setEnabled(false);
        mLastName_et.setEnabled(false);

        mEmail_et.setEnabled(false);
        mPhone_et.setEnabled(false);
        mDob_et.setEnabled(false);
        mZipcode_et.setEnabled(false);
        mGender_et.setEnabled(false);
        mSave_btn.setVisibility(View.GONE);
        mChangeBillingAddress_tv.setVisibility(View.VISIBLE);

        // A stored type of "1" shows the change-password link and any other non-empty type hides
        // it. An empty type, for example before any profile has loaded, shows it.
        if (userRegType != null && userRegType.length() > 0) {
            if (userRegType.equals("1")) {
                mChangePassword_tv.setVisibility(View.VISIBLE);
            } else {
                mChangePassword_tv.setVisibility(View.GONE);
            }
        } else {
            mChangePassword_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method will handle the gender option click listener.
     */
    public void showPopMenu(View view) {
        // The activity itself handles the menu clicks in onMenuItemClick, which fills mGender_et.
        PopupMenu popup = new PopupMenu(mContext, view);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        //Adding Our Custom The PopupMenu Resource
        inflater.inflate(R.menu.gender_pop_menu, popup.getMenu());
        popup.show();
    }

    /**
     * The custom exit animation runs after the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    /**
     * This method move to ChangeBillingAddressActivity
     */
    public void goToChangeBillingAddressScreen() {
        // Opens the billing-address screen with the forward transition that pairs with the reverse
        // one in onBackPressed.
        Intent mainIntent = new Intent(this, ChangeBillingAddressActivity.class);
        startActivity(mainIntent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * This method move to ChangePasswordActivity
     */
    public void goToChangePasswordScreen() {
        // Same forward transition as the billing-address screen.
        Intent mainIntent = new Intent(this, ChangePasswordActivity.class);
        startActivity(mainIntent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Writes the localized male or female label into the gender field. validateProfile later turns
     * the label back into "1" for the male label and "2" for anything else.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean isClickDone = false;
        switch (item.getItemId()) {
            case R.id.action_male:
                mGender_et.setText(getString(R.string.male));
                isClickDone = true;
                break;

            case R.id.action_female:
                mGender_et.setText(getString(R.string.female));
                isClickDone = true;
                break;
        }
        return isClickDone;
    }

    /**
     * Retry from the loading panel repeats the request named by isSave.
     */
    @Override
    public void onRetryButtonClick(View v) {
        if (!isSave) {
            getProfileDetails();
        } else {
            saveProfileDetails();
        }
    }

    /**
     * Same dispatch as onRetryButtonClick, for the try-again action this activity receives as a
     * listener.
     */
    @Override
    public void onTryAgainButtonClick(View v) {
        if (!isSave) {
            getProfileDetails();
        } else {
            saveProfileDetails();
        }
    }

    /**
     * Three result routes feed the crop step. A gallery pick goes to beginCrop only when it
     * returns data, a finished crop goes to handleCrop, and a camera capture reuses the fileUri
     * chosen in startCamera, since the camera writes to that file rather than returning data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK && result != null && result.getData() != null) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP && result != null) {
            handleCrop(resultCode, result);
        } else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && fileUri != null) {
            beginCrop(fileUri);
        }
    }

    /**
     * This method will crop the captured image
     *
     * @param source file url.
     */
    private void beginCrop(Uri source) {
        // Every crop writes to the same file in the cache directory, so each new crop replaces the
        // previous one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * This method will handle cropped image files.
     */
    private void handleCrop(int resultCode, Intent result) {
        // A cancelled crop leaves the current picture untouched; only a successful one clears it
        // and starts the rotate, show and upload chain.
        if (resultCode == RESULT_OK && result != null) {
            mProfile_iv.setImageDrawable(null);
            //handle image
            ImageTask imageTask = new ImageTask();
            imageTask.execute(Crop.getOutput(result));
        }
    }

    /**
     * This method will open the camera for taking photos.
     */
    private void startCamera() {
        // The capture target is chosen before launch and kept in fileUri, so onActivityResult can
        // find the photo.
        Intent capturePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // start the image capture Intent
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        // EXTRA_OUTPUT tells the camera app to save the full image to this file instead of
        // returning a thumbnail.
        capturePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(capturePhotoIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Checking requested first permission.
     *
     * @param isCam false for getting photos from gallery.
     */
    void checkStoragePermission(Boolean isCam) {
        // Saved in a field so the choice survives an asynchronous permission prompt;
        // onRequestPermissionsResult reads it to continue with the camera or the gallery.
        isCamera = isCam;
        // When external storage is not mounted, the method does nothing and no prompt or message
        // appears.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The app-named folder under the public Pictures directory; getOutputMediaFile
                // later creates it if needed, and the camera capture is written there.
                mediaStorageDir = new File(
                        Environment
                                .getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES), getString(R.string.app_name));

                if (mediaStorageDir != null) {
                    if (isCamera) {
                        checkCameraPermission();
                    } else {
                        Crop.pickImage(this);
                    }
                }
            } else {
                requestStoragePermission(mContext);
            }
        }
    }

    /**
     * Checking requested second permission.
     */
    void checkCameraPermission() {
        // The camera is the second permission gate, checked only after storage has been granted.
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            requestCameraPermission(mContext);
        }
    }

    /**
     * This method will return the uri of a new media file.
     */
    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * This method will create folder inside directory to save the photos.
     *
     */
    private File getOutputMediaFile(int type) {
        // Returns null when the folder neither exists nor can be created, or when type is not
        // MEDIA_TYPE_IMAGE. The name is "IMG_" plus a timestamp in yyyyMMdd_HHmmss form plus
        // ".jpg", so captures within the same second share a name.
        File mediaFile = null;
        // Create the storage directory if it does not exist
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                        "IMG_" + timeStamp + ".jpg");
            }
        }
        return mediaFile;
    }

    /**
     * This method will open permission dialog for sd card.
     *
     */
    private static void requestStoragePermission(Context context) {
        // Static helpers cast the context to Activity, so they must be given an Activity, which
        // here is always mContext.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
    }

    /**
     * This method will open permission dialog for camera.
     *
     */
    private static void requestCameraPermission(Context context) {
        // The grant is answered in onRequestPermissionsResult under
        // CAMERA_PERMISSION_REQUEST_CODE, which then starts the camera.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * Each grant resumes the flow that asked for it. A storage grant rebuilds the folder and goes
     * on to the camera check or the gallery, as recorded in isCamera, and a camera grant opens the
     * camera. A denial simply ends the flow without a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // Exactly one permission is requested per prompt, so a single granted result is
                // required.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mediaStorageDir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_PICTURES), getString(R.string.app_name));

                    if (mediaStorageDir != null) {
                        if (isCamera) {
                            checkCameraPermission();
                        } else {
                            Crop.pickImage(this);
                        }
                    }
                }
                break;
            case CAMERA_PERMISSION_REQUEST_CODE:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                break;
        }
    }

    /**
     * This method will show dialog box for select options(Camera, Gallery, Cancel).
     */
    private void showDialog() {
        // Clicks are matched by comparing the chosen label with the string resources, so these
        // labels must stay distinct.
        final CharSequence[] options = {getString(R.string.camera), getString(R.string.gallery), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.select_option));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.camera))) {
                    checkStoragePermission(true);
                } else if (options[item].equals(getString(R.string.gallery))) {
                    checkStoragePermission(false);
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * This method will get the profile details if the network is connected else it will show a message.
     */

    public void getProfileDetails() {
        // Marks the pending request as a load, so that a failure shows the no-data panel and a
        // retry reloads.
        isSave = false;
        if (Utils.hasNetworkConnection(mContext)) {
            getProfileDetailsTask();
        } else {
            // Offline, the request is not sent; the panel's no-internet view offers retry instead.
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showNoInternet();
       }
    }

    /**
     * This method will get profile details
     */
    public void getProfileDetailsTask() {
        // Shows the loading panel, then sends a getMyProfile request built from the stored user.
        // Both outcomes arrive on the main thread through the Retrofit callback.
        if (mUser != null) {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.loading));
            //request for the profile details
            JSONObject ProfileDetails = new JSONObject();
            // A JSONException here is only logged, and the request is still sent with whatever
            // fields were added.
            try {
                ProfileDetails.put("method", "getMyProfile");
                ProfileDetails.put("userID", mUser.userID);
                ProfileDetails.put("key", mUser.key);
                ProfileDetails.put("deviceType", "Android");
                ProfileDetails.put("appVersion", "2.1");
                ProfileDetails.put("deviceId", Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);

            if (syvaDorAPI != null) {
                //show profile details with onSuccess call
                syvaDorAPI.getMyProfile(ProfileDetails.toString(), new Callback<Profile>() {
                    @Override
                    public void success(Profile getProfileResponse, Response response) {
                        onSuccess(getProfileResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onFail();
                    }
                });
            }
        }
    }

    /**
     * Shared result handler for both the load and the save. Code 200 fills and locks the form;
     * code 206 shows the server message, or a session-expired text when it is empty, and sends the
     * user to sign-in. Other codes show a snackbar, and a null body shows the no-data panel.
     */
    public void onSuccess(Profile getProfileResponse) {
        // Dismisses the save or upload dialog if one is open; for a plain load it is usually not
        // showing, so the call does nothing.
        showAndHideProgressDialog(true);
        if (getProfileResponse != null) {
            int successCode = Utils.convertStringToInt(getProfileResponse.code);
            if (successCode == 200) {
                setProfileDetails(getProfileResponse);
                setProfile();
            } else if(Utils.convertStringToInt(getProfileResponse.code) ==
                    206) {
                if (getProfileResponse.message != null && getProfileResponse.message.length() > 0) {
                    //show message
                    Utils.showToastMessage(mContext, getProfileResponse.message);
                } else {
                   Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen(); //move to signInActivity
            }else {
                if (getProfileResponse.message != null && getProfileResponse.message.length() > 0) {
                    Utils.showLongSnackBar(mContext, mCoordinatorLayout, getProfileResponse.message);
                } else {
                    // Only the case without a server message passes this activity to the snackbar
                    // as the listener argument.
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }
            }
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
        }
    }

    /**
     * Network or conversion failure: a failed load replaces the screen with the no-data panel,
     * while a failed save leaves the edited form and shows a snackbar.
     */
    public void onFail() {
        showAndHideProgressDialog(true);
        if (!isSave) {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }
    }

    /**
     * Copies each profile field into its view, using an empty string for any null so no stale text
     * remains.
     */
    public void setProfileDetails(Profile getProfileResponse) {
        if (getProfileResponse != null) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);

            mCam_iv.setVisibility(View.GONE);

            if (getProfileResponse.userProfileImage != null) {
                // fileName keeps the server-side image name so that a save without a new photo
                // sends the existing one back.
                fileName = getProfileResponse.userProfileImage;
            } else {
                fileName = "";
            }

            mTrans_iv.setVisibility(View.GONE);

            if (getProfileResponse.userFirstname != null) {
                mFirstName_et.setText(getProfileResponse.userFirstname);
            } else {
                mFirstName_et.setText("");
            }

            if (getProfileResponse.userLastName != null) {
                mLastName_et.setText(getProfileResponse.userLastName);
            } else {
                mLastName_et.setText("");
            }

            if (getProfileResponse.userEmail != null) {
                mEmail_et.setText(getProfileResponse.userEmail);
            } else {
                mEmail_et.setText("");
            }

            if (getProfileResponse.userMobile != null) {
                mPhone_et.setText(getProfileResponse.userMobile);
            } else {
                mPhone_et.setText("");
            }

            // The server date is converted to the display format here, and validateProfile
            // converts it back with changeApiFormatDate before saving.
            if (getProfileResponse.userDateOfBirth != null) {
                mDob_et.setText(Utils.changeDisplayFormatDate(getProfileResponse.userDateOfBirth));
            } else {
                mDob_et.setText("");
            }

            if (getProfileResponse.userZipcode != null) {
                mZipcode_et.setText(getProfileResponse.userZipcode);
            } else {
                mZipcode_et.setText("");
            }

            // Gender arrives as a code: "2" shows the female label and "1" the male label. Any
            // other value, or null, leaves the field blank, which then blocks validation until a
            // gender is picked.
            if (getProfileResponse.userGender != null) {
                if (getProfileResponse.userGender.equals("2")) {
                    mGender_et.setText(getString(R.string.female));
                } else if (getProfileResponse.userGender.equals("1")) {
                    mGender_et.setText(getString(R.string.male));
                } else {
                    mGender_et.setText("");
                }
            } else {
                mGender_et.setText("");
            }

            // A remote image is loaded with the progress bar; without a path a placeholder
            // drawable is shown.
            if (getProfileResponse.profileImagePath != null) {
                mProfile_iv.setImageDrawable(null);
                Utils.picassoProfileFitImageLoading(mContext, mProfile_iv, getProfileResponse.profileImagePath, mProgressBar);
            } else {
                mProfile_iv.setImageResource(R.drawable.ic_image_timer_auto);
            }

            mSave_btn.setVisibility(View.GONE);
            mChangePassword_tv.setVisibility(View.VISIBLE);
            mChangeBillingAddress_tv.setVisibility(View.VISIBLE);

            // A null type keeps the previous value, so setProfile's link decision may rest on an
            // earlier response.
            if (getProfileResponse.userRegType != null) {
                userRegType = getProfileResponse.userRegType;
            }

            setProfile();

        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
        }
    }

    /**
     * This method will save all the profile details if the network is connected else it will show a message.
     */
    public void saveProfileDetails() {
        // Marks the pending request as a save, so that a failure or a retry targets the save
        // rather than the load.
        isSave = true;
        if (Utils.hasNetworkConnection(mContext)) {
            saveProfileDetailsTask();
        } else {
            // Offline, the form stays in edit mode and this activity is passed to the snackbar as
            // its listener argument.
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
        }
    }

    /**
     * This class is used to upload the profile image
     */
    private class Upload_Multiple_img extends AsyncTask<File, Void, String> {

        /**
         * Uploads the cropped image file as a multipart POST off the main thread. The blocking
         * dialog is shown before the request starts and dismissed in onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showAndHideProgressDialog(false);
        }

        @Override
        protected String doInBackground(File... params) {

            String data = "";
            FileBody bin0;

            String Server_Url = com.syvador.android.helper.Constants.Image_URL;

            try {
                // Only the first file passed to execute is sent, under the part name "image0".
                bin0 = new FileBody(params[0]);

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(Server_Url);

                MultipartEntity reqEntity = new MultipartEntity();

                try {
                    reqEntity.addPart("image0", bin0);
                    // The upload is tagged with the user id, the fixed type "profilePic" and the
                    // extension derived in ImageTask.
                    reqEntity.addPart("userID", new StringBody(mUser.userID));
                    reqEntity.addPart("type", new StringBody("profilePic"));
                    reqEntity.addPart("fileExtension", new StringBody(extension));

                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                httppost.setEntity(reqEntity);
                HttpResponse response = null;

                try {
                    //Execute the request
                    response = httpclient.execute(httppost);
                    data = EntityUtils.toString(response.getEntity());
                    System.out.println("Server Response " + data);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } finally {
                    // The connection manager is shut down whether or not the request succeeded,
                    // releasing the client's connections.
                    httpclient.getConnectionManager().shutdown();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            Utils.showLog("onProgressUpdate", values + "");
        }

        /**
         * An empty or non-JSON body throws in the JSONObject constructor and ends in the outer
         * catch, which shows the generic error toast.
         */
        @Override
        protected void onPostExecute(String result) {

            try {
                showAndHideProgressDialog(true);
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");

                // On code "200", the server file name is kept in fileName. The profile itself only
                // takes the new picture when the user next saves, since saveProfileDetailsTask
                // sends fileName.
                if (code.equalsIgnoreCase("200")) {
                    mUserProfileImageUrl = jsonObject.getString("userProfileImageUrl");
                    fileName = jsonObject.getString("userProfileImage");
                    Utils.picassoProfileFitImageLoading(mContext, mProfile_iv, mUserProfileImageUrl, mProgressBar);
                    try {
                        Utils.showToastMessage(mContext, "Uploaded successfully");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.oops_something_wrong));
                }

                // The message is logged in its own try, so a response without a message does not
                // trigger the error toast after a success.
                try {
                    Utils.showLog("MESSAGE", jsonObject.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Utils.showToastMessage(mContext, getString(R.string.oops_something_wrong));
            }
        }
    }

    /**
     * This method will save profile details
     */
    public void saveProfileDetailsTask() {
        // Sends an updateUserProfile request built from the values captured by validateProfile
        // plus fileName. A null mUser skips it, and the open dialog is dismissed later by
        // onSuccess or onFail.
        if (mUser != null) {
            showAndHideProgressDialog(false);

            //request for saving the profile details
            JSONObject ProfileDetails = new JSONObject();
            try {
                ProfileDetails.put("method", "updateUserProfile");
                ProfileDetails.put("userID", mUser.userID);
                ProfileDetails.put("key", mUser.key);
                ProfileDetails.put("userfName", mFirstName);
                ProfileDetails.put("userlName", mLastName);
                ProfileDetails.put("userEmail", mEmail);
                ProfileDetails.put("userZipcode", mZipCode);
                ProfileDetails.put("userDateOfBirth", mDob);
                ProfileDetails.put("userGender", mGender);
                ProfileDetails.put("userProfileImageUrl", fileName);
                ProfileDetails.put("userMobile", mMobileNumber);
                ProfileDetails.put("deviceType", "Android");
                ProfileDetails.put("appVersion", "2.1");
                ProfileDetails.put("deviceId", Utils.getDeviceId(mContext));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The reply uses the same Profile handler as the load, so a 200 response refills the
            // fields from the server and returns to read-only mode.
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);

            if (syvaDorAPI != null) {
                //show updated profile with onSuccess call
                syvaDorAPI.updateUserProfile(ProfileDetails.toString(), new Callback<Profile>() {
                    @Override
                    public void success(Profile getProfileResponse, Response response) {
                        onSuccess(getProfileResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onFail();
                    }
                });
            }
        }
    }

    /**
     * This method will validate all the profile details.
     */
    public boolean validateProfile() {
        // Checks run in field order and stop at the first failure, so earlier fields may be
        // captured even when the result is false. For example, valid names and email with an
        // invalid phone capture those three and return false.
        boolean isValidProfile = false;
        if (mFirstName_et != null && Utils.validateName(mFirstName_et.getText().toString())) {
            mFirstName = mFirstName_et.getText().toString();
            if (mLastName_et != null && Utils.validateName(mLastName_et.getText().toString())) {
                mLastName = mLastName_et.getText().toString();
                if (mEmail_et != null && Utils.validateEmail(mEmail_et.getText().toString().trim())) {
                    mEmail = mEmail_et.getText().toString();
                    if (mPhone_et != null && Utils.validatePhone(mPhone_et.getText().toString())) {
                        mMobileNumber = mPhone_et.getText().toString();
                        // The DOB text only needs to pass the name check before it is converted to
                        // the API date format.
                        if (mDob_et != null && Utils.validateName(mDob_et.getText().toString())) {
                            mDob = Utils.changeApiFormatDate(mDob_et.getText().toString());
                            if (mZipcode_et != null && Utils.validateZipcode(mZipcode_et.getText().toString())) {
                                mZipCode = mZipcode_et.getText().toString();
                                if (mGender_et != null && mGender_et.getText().toString().trim().length() > 0) {
                                    // Any non-empty gender text other than the male label is saved
                                    // as "2"; with the male label the result is "1".
                                    if (mGender_et.getText().toString().equals(getString(R.string.male))) {
                                        mGender = "1";
                                    } else {
                                        mGender = "2";
                                    }
                                    isValidProfile = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isValidProfile;
    }

    /**
     * This class is used to handle the cropped image, show it and upload it.
     */
    private class ImageTask extends AsyncTask<Uri, Void, File> {

        /**
         * Copies the cropped image to a working file off the main thread. Storing the crop URI in
         * fileUri lets onPostExecute read its MIME type.
         */
        @Override
        protected File doInBackground(Uri... params) {
            fileUri = params[0];
            return Utils.writeIntoDummyFile(fileUri, mContext);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (file != null) {
                File f = Utils.imageRotation(file);
                if (f != null) {
                    mImageFile = f;
                    Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
                    if (bitmap != null) {
                        mProfile_iv.setImageBitmap(bitmap);
                        try {
                            if (Utils.hasNetworkConnection(mContext) && mImageFile != null) {
                                ContentResolver cR = mContext.getContentResolver();
                                MimeTypeMap mime = MimeTypeMap.getSingleton();
                                // When the resolver reports no MIME type for the crop URI,
                                // image/jpeg is assumed, which gives the extension "jpg".
                                String mimeT = cR.getType(fileUri);
                                if (mimeT == null) {
                                    mimeT = "image/jpeg";
                                }
                                extension = mime.getExtensionFromMimeType(mimeT);
                                new Upload_Multiple_img().execute(mImageFile);
                            } else {
                                Utils.showToastMessage(mContext, getString(R.string.no_internet_dialog_message));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.showToastMessage(mContext, "Failed");
                    }
                }
            }
        }
    }

    /**
     * This method will show and hide the progress dialog.
     *
     * @param isDismiss true/false.
     */
    private void showAndHideProgressDialog(boolean isDismiss) {
        if (pd != null) {
            if (!pd.isShowing() && !isDismiss) {
                Utils.setProgressBarColor(pd, mContext);
                // Not cancelable, so the user cannot dismiss it while a request or upload is still
                // running.
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.please_wait));
                pd.show();
            } else if (pd.isShowing() && isDismiss) {
                pd.dismiss();
            }
        }
    }
}
