/*
 * Screen where a signed-in user changes their password: the save button or a snackbar retry runs
 * save(), which validates the three fields, checks the network and then calls changePassword() to
 * post a JSON request through the application's Retrofit adapter. The entered passwords are copied
 * into fields by checkValidation() and read back by changePassword(), so validation must run
 * before each request. The stored user supplies the id and key for the request. Its callback
 * routes to onSuccess() or onFail(), which close the progress dialog and pick a toast, snackbar or
 * navigation from the response code.
 */
package com.syvador.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.TextInputLayoutWatcher;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.ChangePassword;
import com.syvador.android.model.User;
import com.syvador.android.network.SyvaDorAPI;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for the save button and as the try-again listener handed to every
 * snackbar it shows, so a retry always goes back through save().
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, OnTryAgainButtonClickListener {
    CoordinatorLayout mCoordinatorLayout;
    Context mContext;
    TextInputLayout mCurrentPassword_til, mNewPassword_til, mConfirmPassword_til;
    Button mSave_btn;
    User mUser;
    String mUserId;

    SyvaDorAPI syvaDorAPI;
    ProgressDialog pd;
    /**
     * Snapshots of the three fields taken by the latest checkValidation() call; changePassword()
     * sends currentPwd and newPwd from here, not from the views.
     */
    String currentPwd, newPwd, confirmPwd;

    /**
     * isError is reset at the start of each validation; isWatched makes the text watchers attach
     * only once for the activity's lifetime.
     */
    boolean isError = false, isWatched = false;

    /**
     * The toolbar must exist before initClickListeners() sets its navigation listener, so
     * initToolbar() runs first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        initToolbar();
        setToolBarTitle(getString(R.string.change_password));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);

        initViews();
        initClickListeners();

        setScreenName("Android-Change Password");

    }

    /**
     * Loads the stored user, binds the views and prepares a non-cancelable progress dialog; if
     * reading the user throws, the exception is ignored and mUserId stays null.
     */
    private void initViews() {
        try {
            Preferences preferences = new Preferences(this, getPackageName());
            // mUser is null when passed here, so it only serves as the type argument for the
            // stored "USER" value.
            mUser = preferences.getValueFromPreference("USER", mUser);
            mUserId = mUser.userID;

        } catch (Exception e) {
        }


        mContext = this;
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);

        mSave_btn = (Button) findViewById(R.id.change_password_save_id);
        mCurrentPassword_til = (TextInputLayout) findViewById(R.id.change_password_current_pwd_til_id);
        mNewPassword_til = (TextInputLayout) findViewById(R.id.change_password_new_pwd_til_id);
        mConfirmPassword_til = (TextInputLayout) findViewById(R.id.change_password_confirm_pwd_til_id);

        pd = new ProgressDialog(this);
        pd.setCancelable(false);
    }

    /**
     * Both the save button and the toolbar's navigation icon end up in this activity's own
     * handlers: save() and onBackPressed().
     */
    public void initClickListeners() {

        mSave_btn.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_change_password;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_password_save_id:
                save();
                break;
        }
    }

    /**
     * Checks all three fields on every call instead of stopping at the first failure, so each
     * field shows its own error at once; returns false when any field fails or any layout is
     * missing.
     */
    public boolean checkValidation() {

        boolean isValid = true;
        isError = false;

        // A missing layout yields false without checking or showing anything.
        if (mConfirmPassword_til != null && mNewPassword_til != null && mCurrentPassword_til != null) {

            // The watchers are added on the first check only, so each field keeps one.
            if (!isWatched) {
                isWatched = true;
                mConfirmPassword_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mConfirmPassword_til, mNewPassword_til, mContext));
                mNewPassword_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mNewPassword_til, mContext));
                mCurrentPassword_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mCurrentPassword_til, mContext));
            }

            // These snapshots are stored even when validation fails, but changePassword() is only
            // reached after a passing check.
            currentPwd = mCurrentPassword_til.getEditText().getText().toString();
            newPwd = mNewPassword_til.getEditText().getText().toString();
            confirmPwd = mConfirmPassword_til.getEditText().getText().toString();


            // An empty field gets a required-field error, a non-empty one is checked with
            // Utils.validatePassword; because requestFocus() runs per failing field in order,
            // focus ends on the last one that failed, e.g. current and confirm both failing leaves
            // focus on confirm.
            if (currentPwd != null && currentPwd.length() > 0) {
                if (!Utils.validatePassword(currentPwd)) {
                    mCurrentPassword_til.setErrorEnabled(true);
                    mCurrentPassword_til.setError(getString(R.string.current_password_more_characters));
                    mCurrentPassword_til.requestFocus();
                    isError = true;
                } else {
                    mCurrentPassword_til.setErrorEnabled(false);
                }
            } else {
                mCurrentPassword_til.setErrorEnabled(true);
                mCurrentPassword_til.setError(getString(R.string.password_req));
                mCurrentPassword_til.requestFocus();
                isError = true;
            }


            if (newPwd != null && newPwd.length() > 0) {
                if (!Utils.validatePassword(newPwd)) {
                    mNewPassword_til.setErrorEnabled(true);
                    mNewPassword_til.setError(getString(R.string.new_password_more_characters));
                    mNewPassword_til.requestFocus();
                    isError = true;
                } else {
                    mNewPassword_til.setErrorEnabled(false);
                }
            } else {
                mNewPassword_til.setErrorEnabled(true);
                mNewPassword_til.setError(getString(R.string.new_password_req));
                mNewPassword_til.requestFocus();
                isError = true;
            }

            if (confirmPwd != null && confirmPwd.length() > 0) {
                // The confirm field is compared against the newly typed new password, not the
                // stored snapshot of an earlier call.
                if (!Utils.validateConfirmPassword(newPwd, confirmPwd)) {
                    mConfirmPassword_til.setErrorEnabled(true);
                    mConfirmPassword_til.setError(getString(R.string.confirm_password_not_matching));
                    mConfirmPassword_til.requestFocus();
                    isError = true;
                } else {
                    mConfirmPassword_til.setErrorEnabled(false);
                }
            } else {
                mConfirmPassword_til.setErrorEnabled(true);
                mConfirmPassword_til.setError(getString(R.string.confirm_password_req));
                mConfirmPassword_til.requestFocus();
                isError = true;
            }


            // isError is set by any of the three checks above, so one failing field is enough to
            // make the result false.
            if (isError) {
                isValid = false;
            }

        } else {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Hides the keyboard and any earlier snackbar first so a stale message does not linger beside
     * new field errors.
     */
    void save() {

        Utils.hideKeyboard(this);
        Utils.hideSnackBar();

        if (checkValidation()) {
            if (Utils.hasNetworkConnection(mContext)) {
                changePassword();
            } else {
                // With no connection nothing is sent; the snackbar's try-again button re-runs
                // save() from the top, validation included.
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
            }
        }
    }

    /**
     * Called by any snackbar this activity shows, whether it reported no network, a failed request
     * or an error response.
     */
    @Override
    public void onTryAgainButtonClick(View v) {
        save();
    }


    /**
     * Sends nothing when mUserId is null or empty, which happens if the stored user could not be
     * read in initViews().
     */
    public void changePassword() {

        if (mUserId != null && mUserId.length() > 0) {

            // The "method" entry names the server operation, and the user's key is sent along with
            // the old and new passwords.
            JSONObject ChangePasswordDetails = new JSONObject();
            try {
                ChangePasswordDetails.put("method", "changePassword");
                ChangePasswordDetails.put("userID", mUserId);
                ChangePasswordDetails.put("oldPassword", currentPwd);
                ChangePasswordDetails.put("newPassword", newPwd);
                ChangePasswordDetails.put("key", mUser.key);
                ChangePasswordDetails.put("deviceType", "Android");
                ChangePasswordDetails.put("deviceId", Utils.getDeviceId(mContext));
                ChangePasswordDetails.put("appVersion", "2.1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new API proxy is created from the application's rest adapter on every attempt.
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);

            if (syvaDorAPI != null) {
                // Passing false shows the dialog; onSuccess() and onFail() pass true to close it
                // again.
                showAndHideProgressDialog(false);

                syvaDorAPI.changePassword(ChangePasswordDetails.toString(), new Callback<ChangePassword>() {
                    @Override
                    public void success(ChangePassword changePasswordResponse, Response response) {
                        onSuccess(changePasswordResponse);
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
     * Any transport or conversion failure reported by Retrofit lands here and offers a retry
     * through the snackbar.
     */
    void onFail() {
        showAndHideProgressDialog(true);
        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);

    }

    /**
     * The dialog is closed before the response is examined, so it is gone whichever branch runs.
     */
    public void onSuccess(ChangePassword changePasswordResponse) {
        showAndHideProgressDialog(true);
        if (changePasswordResponse != null) {

            // Code 200 shows the server message and leaves the screen; 201 shows a non-empty
            // message but stays; 206 shows the message, or a session-expired text when it is
            // empty, then goes to sign-in; any other code shows a retry snackbar.
            if (Utils.convertStringToInt(changePasswordResponse.code) == 200) {
                Utils.showToastMessage(mContext, changePasswordResponse.message);
                onBackPressed();
            } else if (Utils.convertStringToInt(changePasswordResponse.code) == 201) {

                if (changePasswordResponse.message != null && changePasswordResponse.message.length() > 0) {

                    Utils.showToastMessage(mContext, changePasswordResponse.message);
                }
            } else if (Utils.convertStringToInt(changePasswordResponse.code) == 206) {
                if (changePasswordResponse.message != null && changePasswordResponse.message.length() > 0) {

                    Utils.showToastMessage(mContext, changePasswordResponse.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else {

                // Unlike 201, other codes fall back to a generic error text when the server
                // message is empty, so the user always sees something.
                if (changePasswordResponse.message != null && changePasswordResponse.message.length() > 0) {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, changePasswordResponse.message, this);
                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }
            }

        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);

        }

    }

    /**
     * Also called after a 200 response, so success closes the screen with the same scale-in and
     * fly-out animation as the back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    /**
     * Only changes the dialog when its state differs from the request, e.g. a dismiss while it is
     * already hidden does nothing; the progress color is reapplied on every call.
     */
    private void showAndHideProgressDialog(boolean isDismiss) {
        if (pd != null) {
            Utils.setProgressBarColor(pd, mContext);
            if (!pd.isShowing() && !isDismiss) {
                pd.setMessage(getString(R.string.please_wait));
                pd.show();
            } else if (pd.isShowing() && isDismiss) {
                pd.dismiss();
            }
        }
    }
}
