/*
 * Shows one store's details fetched from the server and lets the user confirm it as their home
 * store. Creation reads the store id, the delivery flag, the saved user and the delivery
 * coordinates, then immediately requests the store details; the reply either fills the views,
 * sends the user to sign-in on a 206 code, or shows an error with a retry button. Confirming posts
 * a setDefaultHomestore request, or skips the server for a user whose id is "-1", then saves the
 * user to preferences and opens the dashboard, finishing the activities beneath it. The email and
 * phone rows open a mail chooser or place a call, and the call waits on the CALL_PHONE runtime
 * permission when it is not yet granted.
 */
package com.syvador.android.activity;

import android.Manifest.permission;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.GetStoreDetails;
import com.syvador.android.model.SetHomeStore;
import com.syvador.android.model.User;
import com.syvador.android.network.SyvaDorAPI;
import com.syvador.android.widget.CustomLoadingProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This is a confirm store screen class where user can confirm his/her home store for doing shopping.
 */
public class ConfirmStoreActivity extends BaseActivity implements View.OnClickListener, OnTryAgainButtonClickListener, OnRetryButtonClickListener {
    Context mContext;
    Preferences mPreferences;
    User mUser;
    /**
     * Store being shown and confirmed, taken from the "StoreId" extra; when it is null or empty,
     * both callGetStoreDetailsInfo and callSetDefaultHomeStore do nothing.
     */
    String storeId;
    /**
     * Overwritten in initViews by the intent extra, which defaults to true when absent; updateUI
     * uses it to decide delivery-time visibility, and it is sent as deliveryAvailable when
     * confirming.
     */
    boolean isDeliveryAvailable = false;
    CoordinatorLayout mCoordinatorLayout;
    /**
     * Non-cancelable dialog shown only while the set-home-store request runs; always shown and
     * dismissed through showAndHideProgressDialog.
     */
    ProgressDialog pd;
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    TextView mStoreName_tv, mDistance_tv, mProductsAvailable_tv, mEmail_tv, mPhone_tv, mDeliveryTime_tv, mStoreDescription_tv, mDeliveryTime_lbl_tv;
    ImageView mConfirmStoreLogo_img;
    ProgressBar mProgressBar;
    Button mConfirm_btn;
    SyvaDorAPI syvaDorAPI;
    String mStoreName;
    /**
     * Saved delivery coordinates, sent as deliveryLat and deliveryLng with the details request;
     * empty strings when preferences hold nothing.
     */
    String delivery_lat = "";
    String delivery_lng = "";

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * the call-permission reply.
     */
    private static final int REQUEST_CODE_PHONE = 2;
    /**
     * Captured at click time so the call can still be dialled after the permission dialog returns
     * asynchronously.
     */
    String phoneNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_your_store);
        // initViews must run before initClickListeners, which dereferences the views it finds, and
        // initToolbar must come first because the listeners use mToolbar.
        initToolbar();
        setToolBarTitle(getString(R.string.confirm_store_title));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);
        initViews();
        initClickListeners();
        setScreenName("Android-Confirm store");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_confirm_your_store;
    }

    /**
     * This method is responsible for initialising/assigning the views which will used by this class.
     */
    private void initViews() {
        mContext = this;
        storeId = getIntent().getStringExtra("StoreId");
        // A missing extra counts as delivery available.
        isDeliveryAvailable = getIntent().getBooleanExtra("IS_DELIVERY_AVAILABLE", true);
        mPreferences = new Preferences(this, getPackageName());
        // The field is still null here, so null is the fallback when no user has been saved.
        mUser = mPreferences.getValueFromPreference("USER", mUser);
        delivery_lat = mPreferences.getValueFromPreference("LATITUDE", "");
        delivery_lng = mPreferences.getValueFromPreference("LONGITUDE", "");
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_id);


        mDeliveryTime_lbl_tv = (TextView) findViewById(R.id.confirm_store_delivery_time_lbl_id);
        mStoreName_tv = (TextView) findViewById(R.id.confirm_store_store_name_id);
        mStoreDescription_tv = (TextView) findViewById(R.id.store_description_id);
        mConfirmStoreLogo_img = (ImageView) findViewById(R.id.confirm_store_store_logo_id);
        mProductsAvailable_tv = (TextView) findViewById(R.id.confirm_store_products_available_id);
        mDistance_tv = (TextView) findViewById(R.id.confirm_store_distance_id);
        mDeliveryTime_tv = (TextView) findViewById(R.id.confirm_store_delivery_time_id);
        mEmail_tv = (TextView) findViewById(R.id.confirm_store_email_id);
        mPhone_tv = (TextView) findViewById(R.id.confirm_store_phone_id);
        mConfirm_btn = (Button) findViewById(R.id.confirm_store_confirm_btn_id);
        // The details request starts only after every view it touches is found and mUser and the
        // coordinates are read, because its callbacks and request body use them.
        callGetStoreDetailsInfo();
    }

    /**
     * This method is responsible for initialising/assigning the click listeners which will be used by this class.
     */
    public void initClickListeners() {
        mConfirm_btn.setOnClickListener(this);
        mEmail_tv.setOnClickListener(this);
        mPhone_tv.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The loader's retry button re-runs the details request through onRetryButtonClick.
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
    }

    /**
     * This method is a overridden interface method of View.OnClickListener and its responsible for all the click listeners of class views.
     *
     * @param v refers to the view on which the click listener is performed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_store_email_id:
                // updateUI writes an empty string when the store has no email or phone, so these
                // length checks turn such a click into a no-op.
                if ((mEmail_tv.getText() != null) && (mEmail_tv.getText().length() > 0)) {
                    String mails[] = {mEmail_tv.getText().toString()};
                    openApps(mails);
                }
                break;
            case R.id.confirm_store_phone_id:
                if ((mPhone_tv.getText() != null) && (mPhone_tv.getText().length() > 0)) {
                    phoneNo = mPhone_tv.getText().toString();
                    makePhoneCall();
                }
                break;
            case R.id.confirm_store_confirm_btn_id:
                // Confirming goes through the network and storeId checks in
                // callSetDefaultHomeStore rather than calling the request directly.
                callSetDefaultHomeStore();
                break;
        }
    }

    /**
     * Builds a SENDTO mail intent and starts it only if resolveActivity finds a handler; otherwise
     * nothing happens.
     */
    public void composeEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * ACTION_SEND with type message/rfc822 offers mail apps in a chooser titled by send_to, with
     * the app name as subject and an empty body.
     */
    void openApps(String[] addresses) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setData(Uri.parse("mailto:"));
        sendIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "");
        sendIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
    }

    /**
     * When CALL_PHONE is missing, only the permission request is made here; the call itself is
     * placed later in onRequestPermissionsResult using the saved phoneNo.
     */
    private void makePhoneCall() {
        if (ActivityCompat.checkSelfPermission(this, permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission.CALL_PHONE}, REQUEST_CODE_PHONE);
        } else {
            String dial = "tel:" + phoneNo;
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(dial));
            startActivity(intent);
        }
    }

    /**
     * This is a overridden method of Activity, which will be executed when user back presses from this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.hideKeyboard(ConfirmStoreActivity.this);
        finish();
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    /**
     * Guarantees a non-null user, stores it under "USER" so the dashboard can read the new home
     * store, then finishAffinity clears this task's earlier screens so back does not return here.
     */
    public void goToDashBoardScreen(SetHomeStore setHomeStoreResponse) {
        Intent intent = new Intent(ConfirmStoreActivity.this, DashBoardActivity.class);
        if (mUser == null) {
            mUser = new User();
        }
        // A user with id "-1" never reaches the server, so the chosen store is recorded only
        // locally.
        if (mUser.userID.equals("-1")) {
            mUser.fkHomestoreID = storeId;
        }
        mPreferences.saveValueIntoPreference("USER", mUser);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    public void getStoreDetailsInfo(String storeId) {

        // Request envelope: the data object carries storeID and the delivery coordinates, and the
        // outer object carries the method name plus user id, key, device id, device type and app
        // version.
        JSONObject GetSelectedStoreDetails = new JSONObject();
        JSONObject Data = new JSONObject();
        try {
            Data.put("storeID", storeId);
            Data.put("deliveryLat", delivery_lat);
            Data.put("deliveryLng", delivery_lng);
            GetSelectedStoreDetails.put("data", Data);
            GetSelectedStoreDetails.put("method", "getStoreDetails");
            GetSelectedStoreDetails.put("userID", mUser.userID);
            GetSelectedStoreDetails.put("key", mUser.key);
            GetSelectedStoreDetails.put("deviceId", Utils.getDeviceId(mContext));
            GetSelectedStoreDetails.put("deviceType", "Android");
            GetSelectedStoreDetails.put("appVersion", "2.1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new API proxy is created from the application's rest adapter on every call.
        syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
        if (syvaDorAPI != null) {
            syvaDorAPI.getStoreDetails(GetSelectedStoreDetails.toString(), new Callback<GetStoreDetails>() {
                @Override
                public void success(GetStoreDetails getStoreDetailsResponse, Response response) {
                    onSuccess(getStoreDetailsResponse);
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a network failure the content is shown again and the loader hidden, so
                    // the screen shows whatever the views held before, with a "failed" toast.
                    mCoordinatorLayout.setVisibility(View.VISIBLE);
                    mCustomLoadingProgressBar.setVisibility(View.GONE);
                    Utils.showToast(mContext, "failed");
                }
            });
        }
    }

    /**
     * Shows the dialog only if it is not already showing and dismisses it only if it is, so
     * repeated or unmatched calls have no effect.
     */
    private void showAndHideProgressDialog(boolean isDismiss) {
        if (pd != null) {
            if (!pd.isShowing() && isDismiss == false) {
                Utils.setProgressBarColor(pd, mContext);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.please_wait));
                pd.show();
            } else if (pd.isShowing() && isDismiss) {
                pd.dismiss();
            }
        }
    }

    /**
     * Routes the details reply: 200 fills and reveals the content, 206 means the session ended and
     * sends the user to sign-in, and any other code or a null reply leaves the loader visible with
     * an error message and a retry button.
     */
    public void onSuccess(GetStoreDetails getStoreDetailsResponse) {
        if (getStoreDetailsResponse != null) {
            // The code is compared as a double, so both "200" and "200.0" count as success.
            if (getStoreDetailsResponse.code != null && Utils.convertStringToDouble(getStoreDetailsResponse.code) == 200.0) {
                // No dialog is shown for the details request, so this dismiss only matters if one
                // happens to be showing.
                showAndHideProgressDialog(true);
                updateUI(getStoreDetailsResponse);
                mCoordinatorLayout.setVisibility(View.VISIBLE);
                mCustomLoadingProgressBar.setVisibility(View.GONE);
            } else if (Utils.convertStringToInt(getStoreDetailsResponse.code) == 206) {
                if (getStoreDetailsResponse.message != null && getStoreDetailsResponse.message.length() > 0) {
                    Utils.showToastMessage(mContext, getStoreDetailsResponse.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else {
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                if (getStoreDetailsResponse.message != null && getStoreDetailsResponse.message.length() > 0)
                    mCustomLoadingProgressBar.showErrorMessageAndRetry(getStoreDetailsResponse.message);
                else
                    mCustomLoadingProgressBar.showErrorMessageAndRetry(getString(R.string.oops_something_wrong));
            }
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showErrorMessageAndRetry(getString(R.string.oops_something_wrong));
        }
    }

    /**
     * Handles the confirm reply; the dialog is dismissed first so it never stays up, whichever
     * branch follows.
     */
    public void onSuccess(SetHomeStore setHomeStoreResponse) {
        showAndHideProgressDialog(true);

        if (setHomeStoreResponse != null) {
            if (Utils.convertStringToInt(setHomeStoreResponse.code) == 200) {
                if (mPreferences != null) {
                    // The home store id returned by the server is preferred; when it is empty, the
                    // locally chosen storeId is used, and goToDashBoardScreen then persists the
                    // user.
                    if (setHomeStoreResponse.fkHomestoreID != null && setHomeStoreResponse.fkHomestoreID.length() > 0)
                        mUser.fkHomestoreID = setHomeStoreResponse.fkHomestoreID;
                    else
                        mUser.fkHomestoreID = storeId;
                }
                goToDashBoardScreen(setHomeStoreResponse);
            } else if (Utils.convertStringToInt(setHomeStoreResponse.code) == 206) {
                if (setHomeStoreResponse.message != null && setHomeStoreResponse.message.length() > 0) {
                    Utils.showToastMessage(mContext, setHomeStoreResponse.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else {
                if (setHomeStoreResponse.message != null && setHomeStoreResponse.message.length() > 0) {
                    // Passing this as the listener lets the snackbar's try-again button call
                    // onTryAgainButtonClick, which repeats the confirm request.
                    Utils.showSnackBar(mContext, mCoordinatorLayout, setHomeStoreResponse.message, this);
                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }
            }
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }
    }

    /**
     * Copies each storeDetails field into its view, writing empty text or hiding the view when a
     * field is missing, so stale values never remain.
     */
    void updateUI(GetStoreDetails getStoreDetailsResponse) {
        if (getStoreDetailsResponse != null) {
            Resources res = getResources();
            if (getStoreDetailsResponse.storeDetails.storeName != null) {

                mStoreName = getStoreDetailsResponse.storeDetails.storeName;
            } else
                mStoreName = "";
            if (mStoreName != null && mStoreName.length() > 0) {
                // The store name is also kept in preferences under "StoreName", replacing any
                // earlier value, but only when it is non-empty.
                mPreferences.removePreference("StoreName");
                mPreferences.savePreference("StoreName", mStoreName);
                mStoreName_tv.setText(mStoreName);
            }

            if (getStoreDetailsResponse.storeDetails.distance != null) {
                // The "" + concatenation turns the distance into text, which is then substituted
                // into the distance string resource.
                mDistance_tv.setText(String.format(res.getString(R.string.distance), "" + getStoreDetailsResponse.storeDetails.distance));
            } else {
                mDistance_tv.setText("");
            }
            if (getStoreDetailsResponse.storeDetails.totalProducts != null) {
                mProductsAvailable_tv.setText(String.format(res.getString(R.string.products_available), "" + getStoreDetailsResponse.storeDetails.totalProducts));
            } else {
                mProductsAvailable_tv.setText("");
            }
            if (getStoreDetailsResponse.storeDetails.storeOwnerEmail != null && getStoreDetailsResponse.storeDetails.storeOwnerEmail.length() > 0) {
                mEmail_tv.setText(getStoreDetailsResponse.storeDetails.storeOwnerEmail);
            } else {
                mEmail_tv.setText("");
            }
            if (getStoreDetailsResponse.storeDetails.storeOwnerContactNumber != null && getStoreDetailsResponse.storeDetails.storeOwnerContactNumber.length() > 0) {
                mPhone_tv.setText(getStoreDetailsResponse.storeDetails.storeOwnerContactNumber);
            } else {
                mPhone_tv.setText("");
            }
            if (getStoreDetailsResponse.storeDetails.nextDeliveryStartTime != null && getStoreDetailsResponse.storeDetails.nextDeliveryEndTime != null) {
                // Start and end times are joined with a dash, e.g. "10:00" and "12:00" give "10:00
                // - 12:00".
                mDeliveryTime_tv.setText(getStoreDetailsResponse.storeDetails.nextDeliveryStartTime + " - " + getStoreDetailsResponse.storeDetails.nextDeliveryEndTime);
                mDeliveryTime_lbl_tv.setVisibility(View.VISIBLE);
            } else {
                mDeliveryTime_lbl_tv.setVisibility(View.GONE);
                mDeliveryTime_tv.setText("");
            }
            if (getStoreDetailsResponse.storeDetails.storeDescription != null && getStoreDetailsResponse.storeDetails.storeDescription.length() > 0) {
                mStoreDescription_tv.setText(getStoreDetailsResponse.storeDetails.storeDescription);
                mStoreDescription_tv.setVisibility(View.VISIBLE);
            } else
                mStoreDescription_tv.setVisibility(View.GONE);
            // This block runs after the time check and overrides it: with delivery unavailable
            // both views are hidden even if times exist, and with delivery available the label
            // shows even when the time text is empty.
            if (isDeliveryAvailable) {
                mDeliveryTime_lbl_tv.setVisibility(View.VISIBLE);
                mDeliveryTime_tv.setVisibility(View.VISIBLE);
            } else {
                mDeliveryTime_lbl_tv.setVisibility(View.GONE);
                mDeliveryTime_tv.setVisibility(View.GONE);
            }
            // Loads the store logo, passing mProgressBar to the loading helper alongside the image
            // view.
            Utils.picassoFitImageLoading(this, mConfirmStoreLogo_img, getStoreDetailsResponse.storeDetails.storeLogoUrl, mProgressBar);
        }
    }

    /**
     * When mUser is null nothing happens at all; otherwise a real user triggers the server request
     * and a user with id "-1" goes straight to the dashboard.
     */
    public void SetDefaultHomeStore(String storeId) {
        if (mUser != null) {
            if (!mUser.userID.equals("-1")) {
                JSONObject SetHomeStoreDetails = new JSONObject();
                JSONObject Data = new JSONObject();
                try {
                    Data.put("storeID", storeId);

                    SetHomeStoreDetails.put("data", Data);
                    SetHomeStoreDetails.put("method", "setDefaultHomestore");
                    SetHomeStoreDetails.put("userID", mUser.userID);
                    SetHomeStoreDetails.put("key", mUser.key);
                    SetHomeStoreDetails.put("deviceId", Utils.getDeviceId(mContext));
                    SetHomeStoreDetails.put("deviceType", "Android");
                    SetHomeStoreDetails.put("appVersion", "2.1");
                    // Unlike the details request, this one also sends the delivery flag the screen
                    // was opened with.
                    SetHomeStoreDetails.put("deliveryAvailable", isDeliveryAvailable);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
                if (syvaDorAPI != null) {
                    // The blocking dialog appears just before the request, and both callbacks
                    // dismiss it.
                    showAndHideProgressDialog(false);
                    syvaDorAPI.setHomeStore(SetHomeStoreDetails.toString(), new Callback<SetHomeStore>() {
                        @Override
                        public void success(SetHomeStore setHomeStoreResponse, Response response) {
                            onSuccess(setHomeStoreResponse);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            showAndHideProgressDialog(true);
                            Utils.showToast(mContext, "failed");
                        }
                    });
                }
            } else {
                // Passing null is fine because goToDashBoardScreen does not read its argument.
                goToDashBoardScreen(null);
            }
        }
    }

    @Override
    public void onTryAgainButtonClick(View v) {
        // Called from the snackbars raised by onSuccess(SetHomeStore) and callSetDefaultHomeStore,
        // so try-again repeats the confirm step, not the details fetch.
        callSetDefaultHomeStore();
    }

    /**
     * Hides any open snackbar, then either starts the details request or shows the loader's
     * no-internet state; in both cases the content is hidden until the reply arrives.
     */
    void callGetStoreDetailsInfo() {
        Utils.hideSnackBar();
        if (storeId != null && storeId.length() > 0) {
            if (Utils.hasNetworkConnection(mContext)) {
                mCoordinatorLayout.setVisibility(View.GONE);
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                getStoreDetailsInfo(storeId);
            } else {
                mCoordinatorLayout.setVisibility(View.GONE);
                mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                // The loader's retry button reaches onRetryButtonClick, which calls this method
                // again once the connection is back.
                mCustomLoadingProgressBar.showNoInternet();
            }
        }
    }

    void callSetDefaultHomeStore() {
        Utils.hideSnackBar();
        if (storeId != null && storeId.length() > 0) {
            if (Utils.hasNetworkConnection(mContext)) {
                SetDefaultHomeStore(storeId);
            } else {
                // Offline confirm keeps the content visible and offers try-again through the
                // snackbar instead of the full-screen loader.
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
            }
        }
    }

    @Override
    public void onRetryButtonClick(View v) {
        callGetStoreDetailsInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_CODE_PHONE) {
            // Dials only when exactly one result came back and it is granted; a denial silently
            // drops the call.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String dial = "tel:" + phoneNo;
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(dial));
                // The permission is checked again right before startActivity.
                if (checkCallPermission())
                    startActivity(intent);
            }
        }
    }

    /**
     * checkCallingOrSelfPermission returns PERMISSION_GRANTED only when this process holds
     * CALL_PHONE.
     */
    private boolean checkCallPermission() {
        String permission = "android.permission.CALL_PHONE";
        int res = this.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


}
