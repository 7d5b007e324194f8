/*
 * Lets the user view and change a delivery address made of street, city, state and zip code, then
 * moves on to the store list. On creation it takes the user from the intent extras or from
 * preferences and, if one is found, asks the server for the saved address; the reply fills the
 * fields and the list of states offered in a picker dialog. The fields can also be filled from the
 * current location: the last known fused location is sent to FetchAddressIntentService, whose
 * reply comes back through AddressResultReceiver. Submitting validates the four fields, posts them
 * as a JSON string, and on code 200 saves the user and the address parts to preferences before
 * opening SelectStoreListActivity.
 */
package com.syvador.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.helper.Constants;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.TextInputLayoutWatcher;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.DeliveryAddress;
import com.syvador.android.model.DeliveryState;
import com.syvador.android.model.User;
import com.syvador.android.network.FetchAddressIntentService;
import com.syvador.android.network.SyvaDorAPI;
import com.syvador.android.widget.CustomLoadingProgressBar;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as three listeners: View.OnClickListener for the submit button and the use-location text,
 * OnTryAgainButtonClickListener for snackbar actions, and OnRetryButtonClickListener for the
 * loader's retry button.
 */
public class ChangeDeliveryInformationActivity extends BaseActivity implements View.OnClickListener, OnTryAgainButtonClickListener, OnRetryButtonClickListener {

    /**
     * Type codes passed to onSuccess to choose the branch. UPDATE_DELIVERY_ADDRESS is for replies
     * to submit, and GET_DELIVERY_ADDRESS is for the first load.
     */
    public static final int UPDATE_DELIVERY_ADDRESS = 0;
    public static final int GET_DELIVERY_ADDRESS = 1;
    /**
     * 1000 * 60 * 2 = 120000 milliseconds.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    /**
     * The permission request and the location settings launch share this code, and
     * onRequestPermissionsResult only acts on it.
     */
    private static final int REQUEST_CODE_LOCATION = 2;
    Context mContext;
    ProgressDialog pd;
    CoordinatorLayout mCoordinatorLayout;
    SyvaDorAPI syvaDorAPI;
    /**
     * These hold the text read by the last checkValidation call. updateDeliveryInfo and
     * goToSelectStoreScreen send or save these values, so validation has to run before either of
     * them.
     */
    String address, city, state, zipCode;
    Preferences mPreferences;
    User mUser;
    /**
     * isError is reset at the start of each validation. isWatched becomes true after the first
     * validation so the text watchers are added only once.
     */
    boolean isError = false, isWatched = false;
    /**
     * Set to true when the last snackbar was about location being off, so its action opens
     * location settings instead of submitting again; submit sets it back to false.
     */
    boolean isLocation = false;
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    Button mSubmit_btn, mCancel_btn;
    Location mCurrentLocation;
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Blocks a second address lookup while one is running; the receiver clears it when a result
     * arrives.
     */
    protected boolean mAddressRequested;
    /**
     * Holds the state names from the last server reply. The picker sorts this list in place each
     * time it opens.
     */
    ArrayList<String> mDeliveryStatesList = new ArrayList<>();
    TextView mUseCurrentLocation_tv;
    TextInputLayout mStreetAddress_til, mCity_til, mZipCode_til, mState_til;
    private AddressResultReceiver mResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_delivery_information);
        initToolbar();
        setToolBarTitle(getString(R.string.change_delivery_information_title));
        setToolBarTitleColor(Color.WHITE);
        // initViews has to run before initClickListeners, because the listeners are attached to
        // the views it finds.
        initViews();
        initClickListeners();
        setScreenName("Android-Change Delivery location");
    }

    private void initViews() {
        mContext = this;
        mPreferences = new Preferences(this, getPackageName());
        // Intent extras take priority and are written to preferences. If there are no extras, the
        // user saved in preferences is used, with the still-null mUser passed as the default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUser = bundle.getParcelable("USER");
            if (mUser != null) {
                mPreferences.saveValueIntoPreference("USER", mUser);
            }
        }
        if (mUser == null) {
            mUser = mPreferences.getValueFromPreference("USER", mUser);
        }
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);
        pd = new ProgressDialog(this);
        mUseCurrentLocation_tv = (TextView) findViewById(R.id.delivery_info_use_current_location_id);
        mStreetAddress_til = (TextInputLayout) findViewById(R.id.delivery_info_street_address_til_id);
        mCity_til = (TextInputLayout) findViewById(R.id.delivery_info_city_til_id);
        mZipCode_til = (TextInputLayout) findViewById(R.id.delivery_info_zip_code_til_id);
        mState_til = (TextInputLayout) findViewById(R.id.delivery_info_state_til_id);
        mSubmit_btn = (Button) findViewById(R.id.delivery_info_submit_id);
        mCancel_btn = (Button) findViewById(R.id.cancel_id);
        // A Handler created here, during onCreate, is bound to the main thread's looper, so
        // address results are delivered on the UI thread.
        mResultReceiver = new AddressResultReceiver(new Handler());
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);
        // The client is only built here; onStart connects it and onStop disconnects it.
        buildGoogleApiClient();
        setToolBarIcon(R.drawable.back);
        // If no user is found, no request is made and the fields stay empty.
        if (mUser != null) {
            getDeliveryAddress();
        }
    }

    public void initClickListeners() {
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSubmit_btn.setOnClickListener(this);
        mUseCurrentLocation_tv.setOnClickListener(this);
        // Tapping the state field opens a dialog listing mDeliveryStatesList; the chosen name is
        // written into the field.
        mState_til.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Any exception while sorting, building or showing the dialog is caught and
                // reported with the no-state-found toast.
                try {
                    // The list is sorted in place before the adapter wraps it, so the positions in
                    // the dialog match the indexes used in the click handler.
                    Collections.sort(mDeliveryStatesList);
                    ArrayAdapter<String> adapter_state = new ArrayAdapter<>(
                            mContext, R.layout.state_item, mDeliveryStatesList);

                    new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.select_state))
                            .setAdapter(adapter_state, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // which is the position tapped, and it indexes the same sorted
                                    // list that the adapter shows.
                                    String state = mDeliveryStatesList.get(which);
                                    mState_til.getEditText().setText(state);
                                }

                            }).show();
                } catch (Exception e) {
                    Utils.showToastMessage(mContext, getString(R.string.no_state_found));
                }

            }
        });
        mCancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_change_delivery_information;
    }

    /**
     * Builds a client with only the LocationServices API; getLastLocation needs it to be
     * connected.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.delivery_info_use_current_location_id:
                useCurrentLocation();
                break;
            case R.id.delivery_info_submit_id:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting in onStart means the client is usually connected by the time the user taps
        // use-current-location.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Runs only after an update returns code 200. A null reply does nothing. It persists the user
     * and the validated address parts, then opens the store list.
     */
    public void goToSelectStoreScreen(DeliveryAddress deliveryAddressResponse) {
        if (deliveryAddressResponse != null) {
            Intent intent = new Intent(this, SelectStoreListActivity.class);
            Bundle b = new Bundle();
            if (mPreferences != null && mUser != null) {
                // currentAddress is replaced only by a non-empty street address; otherwise the old
                // value is saved again.
                if (address != null && address.length() > 0) {
                    mUser.currentAddress = address;
                }
                // The user entry is removed first and then saved again with the updated
                // currentAddress.
                mPreferences.removePreference("USER");
                mPreferences.saveValueIntoPreference("USER", mUser);
                // City, State and Zipcode are saved under these keys, and setDeliveryAddress reads
                // them back for a user whose userID is "-1".
                mPreferences.saveValueIntoPreference("DELIVERY_ADDRESS", deliveryAddressResponse.userCurrentAddress);
                mPreferences.saveValueIntoPreference("City", city);
                mPreferences.saveValueIntoPreference("State", state);
                mPreferences.saveValueIntoPreference("Zipcode", zipCode);
            }
            // The extras come from the server reply, not from the form; CHANGE_ADDRESS tells the
            // next screen that it was opened from here.
            b.putString("CURRENT_ADDRESS", deliveryAddressResponse.userCurrentAddress);
            b.putString("LATITUDE", deliveryAddressResponse.latitude);
            b.putString("LONGITUDE", deliveryAddressResponse.longitude);
            b.putBoolean("CHANGE_ADDRESS", true);
            intent.putExtras(b);
            startActivity(intent);
            overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
        }
    }

    /**
     * Hides the keyboard and any snackbar, then sends the update only if validation passes and a
     * network is available. With no network, isLocation is cleared so that the snackbar's
     * try-again action calls submit again.
     */
    void submit() {
        Utils.hideKeyboard(this);
        Utils.hideSnackBar();
        if (checkValidation()) {
            if (Utils.hasNetworkConnection(mContext)) {
                updateDeliveryInfo();
            } else {
                isLocation = false;
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
            }
        }
    }

    void useCurrentLocation() {
        // Without the fine location permission, the method only asks for it;
        // onRequestPermissionsResult continues the flow once the user answers.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
        } else {
            // getLastLocation can return null, for example when no fix is known yet. In that case
            // the user is asked to turn location on, and isLocation makes the snackbar action open
            // the settings.
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mCurrentLocation != null && mContext != null) {
                getLocation(mContext);
            } else {
                isLocation = true;
                Utils.showSnackBar(
                        mContext,
                        mCoordinatorLayout,
                        getString(R.string.turn_on_your_location),
                        getString(R.string.turn_on),
                        this);
            }
        }
    }

    /**
     * Checks all four fields without stopping at the first failure, so every invalid field shows
     * its error. Focus ends on the last invalid one in the order street, city, zip, state; for
     * example, with an empty city and an empty state, both show errors and the state field keeps
     * focus. It returns false if any layout is missing.
     */
    public boolean checkValidation() {
        isError = false;
        if ((mStreetAddress_til != null) && (mCity_til != null) && (mState_til != null) && (mZipCode_til != null)) {
            // The watchers are added on the first check only, so each field keeps one.
            if (!isWatched) {
                isWatched = true;
                mStreetAddress_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mStreetAddress_til, mContext));
                mCity_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mCity_til, mContext));
                mState_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mState_til, mContext));
                mZipCode_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mZipCode_til, mContext));
            }
            // The values are stored in the fields even when they fail validation.
            address = mStreetAddress_til.getEditText().getText().toString();
            city = mCity_til.getEditText().getText().toString();
            state = mState_til.getEditText().getText().toString();
            zipCode = mZipCode_til.getEditText().getText().toString();

            if (!Utils.validateName(address)) {
                mStreetAddress_til.setError(getString(R.string.street_address_require));
                mStreetAddress_til.requestFocus();
                isError = true;
            }
            if (!Utils.validateName(city)) {
                mCity_til.setError(getString(R.string.city_required));
                mCity_til.requestFocus();
                isError = true;
            }
            // Only the zip code uses validateZipcode; the other three use validateName.
            if (!Utils.validateZipcode(zipCode)) {
                mZipCode_til.setError(getString(R.string.zip_code_required));
                mZipCode_til.requestFocus();
                isError = true;
            }
            if (!Utils.validateName(state)) {
                mState_til.setError(getString(R.string.state_required));
                mState_til.requestFocus();
                isError = true;
            }

            if (!isError) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    /**
     * Called from initViews and again from the loader's retry button. Without a network, the
     * loader shows its no-internet state instead of making a request.
     */
    public void getDeliveryAddress() {
        if (Utils.hasNetworkConnection(mContext)) {
            getDeliveryInfo();
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showNoInternet();
        }
    }

    /**
     * The loader stays visible until setDeliveryAddress hides it, or until a failed request turns
     * it into a message with a retry. The request goes to the API as a JSON string.
     */
    public void getDeliveryInfo() {
        mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
        mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.loading));
        // The request is a JSON object with method, userID, key, device type, the literal
        // appVersion "2.1" and the device id; it is sent as a string.
        JSONObject DeliveryInfoDetails = new JSONObject();
        try {
            DeliveryInfoDetails.put("method", "getDeliveryAddress");
            DeliveryInfoDetails.put("userID", mUser.userID);
            DeliveryInfoDetails.put("key", mUser.key);
            DeliveryInfoDetails.put("deviceType", "Android");
            DeliveryInfoDetails.put("appVersion", "2.1");
            DeliveryInfoDetails.put("deviceId", Utils.getDeviceId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new API proxy is created from the application's restAdapter on each call.
        syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
        if (syvaDorAPI != null) {
            syvaDorAPI.getDeliveryAddress(DeliveryInfoDetails.toString(), new Callback<DeliveryAddress>() {
                @Override
                public void success(DeliveryAddress deliveryAddressResponse, Response response) {
                    onSuccess(deliveryAddressResponse, GET_DELIVERY_ADDRESS);
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure, any update dialog is dismissed and the loader becomes an error
                    // message with retry, which leads back to getDeliveryAddress through
                    // onRetryButtonClick.
                    showAndHideProgressDialog(true);
                    mCustomLoadingProgressBar.showErrorMessageAndRetry(getString(R.string.oops_something_wrong));
                }
            });
        }
    }

    /**
     * Handles the replies to both requests. The reply code string is converted with
     * Utils.convertStringToInt: 200 means success, 206 sends the user to sign-in, and any other
     * value shows the server message. The update dialog is dismissed first in every case.
     */
    public void onSuccess(DeliveryAddress deliveryAddressResponse, int type) {
        showAndHideProgressDialog(true);
        switch (type) {
            case UPDATE_DELIVERY_ADDRESS:
                if (deliveryAddressResponse != null) {
                    if (Utils.convertStringToInt(deliveryAddressResponse.code) == 200) {
                        // A successful update shows the server message and then moves on to the
                        // store list with the reply.
                        Utils.showToast(mContext, deliveryAddressResponse.message);
                        goToSelectStoreScreen(deliveryAddressResponse);
                    } else if (Utils.convertStringToInt(deliveryAddressResponse.code) == 206) {
                        // For code 206, the server message is used if it is not empty, otherwise
                        // the session-expired string; then the sign-in screen opens.
                        if ((deliveryAddressResponse.message != null) && (deliveryAddressResponse.message.length() > 0)) {
                            Utils.showToastMessage(mContext, deliveryAddressResponse.message);
                        } else {
                            Utils.showToastMessage(mContext, getString(R.string.session_expired));
                        }
                        goToSignInScreen();
                    } else {
                        if ((deliveryAddressResponse.message != null) && (deliveryAddressResponse.message.length() > 0)) {
                            // The snackbar action calls onTryAgainButtonClick, which resubmits or
                            // opens the settings depending on isLocation.
                            Utils.showSnackBar(mContext, mCoordinatorLayout, deliveryAddressResponse.message, this);
                        } else {
                            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                        }
                    }
                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }
                break;
            case GET_DELIVERY_ADDRESS:
                if (deliveryAddressResponse != null) {
                    if (Utils.convertStringToInt(deliveryAddressResponse.code) == 200) {
                        // setDeliveryAddress hides the loader and fills the form.
                        setDeliveryAddress(deliveryAddressResponse);
                    } else if (Utils.convertStringToInt(deliveryAddressResponse.code) == 206) {
                        if ((deliveryAddressResponse.message != null) && (deliveryAddressResponse.message.length() > 0)) {
                            Utils.showToastMessage(mContext, deliveryAddressResponse.message);
                        } else {
                            Utils.showToastMessage(mContext, getString(R.string.session_expired));
                        }
                        goToSignInScreen();
                    } else {
                        if ((deliveryAddressResponse.message != null) && (deliveryAddressResponse.message.length() > 0)) {
                            // On a failed load with a server message, a long snackbar is shown
                            // with no action.
                            Utils.showLongSnackBar(mContext, mCoordinatorLayout, deliveryAddressResponse.message);
                        } else {
                            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the dialog only when it is hidden and isDismiss is false, and dismisses it only when
     * it is showing and isDismiss is true. Any other combination does nothing, so repeated calls
     * change nothing.
     */
    private void showAndHideProgressDialog(boolean isDismiss) {
        if (pd != null) {
            if (!pd.isShowing() && !isDismiss) {
                Utils.setProgressBarColor(pd, mContext);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.updating));
                pd.show();
            } else if (pd.isShowing() && isDismiss) {
                pd.dismiss();
            }
        }
    }

    /**
     * Sends the address, city, state and zip stored by the last checkValidation call, together
     * with the user's id, home store, names and key. ccNumber is sent as an empty string. The
     * method does nothing when there is no user.
     */
    public void updateDeliveryInfo() {
        if (mUser != null) {
            JSONObject UpdateDeliveryInfoDetails = new JSONObject();
            try {
                UpdateDeliveryInfoDetails.put("method", "updateDeliveryAddress");
                UpdateDeliveryInfoDetails.put("userID", mUser.userID);
                UpdateDeliveryInfoDetails.put("storeID", mUser.fkHomestoreID);
                UpdateDeliveryInfoDetails.put("deliveryAddress", address);
                UpdateDeliveryInfoDetails.put("firstName", mUser.userFirstname);
                UpdateDeliveryInfoDetails.put("lastName", mUser.userLastName);
                UpdateDeliveryInfoDetails.put("ccNumber", "");
                UpdateDeliveryInfoDetails.put("state", state);
                UpdateDeliveryInfoDetails.put("city", city);
                UpdateDeliveryInfoDetails.put("zipcode", zipCode);
                UpdateDeliveryInfoDetails.put("key", mUser.key);
                UpdateDeliveryInfoDetails.put("deviceId", Utils.getDeviceId(mContext));
                UpdateDeliveryInfoDetails.put("deviceType", "Android");
                UpdateDeliveryInfoDetails.put("appVersion", "2.1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                // The updating dialog is shown just before the request. onSuccess or the failure
                // callback dismisses it.
                showAndHideProgressDialog(false);
                syvaDorAPI.updateDeliveryAddress(UpdateDeliveryInfoDetails.toString(),
                        new Callback<DeliveryAddress>() {
                            @Override
                            public void success(DeliveryAddress deliveryAddressResponse, Response response) {
                                onSuccess(deliveryAddressResponse, UPDATE_DELIVERY_ADDRESS);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                showAndHideProgressDialog(true);
                                // On a network failure, the dialog is closed and a toast with this
                                // literal text is shown.
                                Utils.showToast(mContext, "Login failed");
                            }
                        }
                );
            }
        }
    }

    @Override
    public void onTryAgainButtonClick(View v) {
        // The shared snackbar action resubmits the form unless the last message was about
        // location, in which case it opens the location settings.
        if (!isLocation) {
            submit();
        } else {
            openLocation();
        }
    }

    private void getLocation(Context context) {
        // Needs a connected client and a known location. Without a Geocoder, the method returns
        // silently and no message is shown.
        if (mGoogleApiClient.isConnected() && mCurrentLocation != null) {
            if (!Geocoder.isPresent()) {
                return;
            }
            // Only one lookup runs at a time; AddressResultReceiver clears the flag when the
            // result comes back.
            if (!mAddressRequested) {
                mAddressRequested = true;
                startIntentService();
            }
        } else {
            isLocation = true;
            Utils.showSnackBar(
                    mContext,
                    mCoordinatorLayout,
                    getString(R.string.turn_on_your_location),
                    getString(R.string.turn_on),
                    this);
        }
    }

    /**
     * Creates an intent, adds location data to it as an extra, and starts the intent service for
     * fetching an address.
     */
    protected void startIntentService() {
        // The receiver is passed along so the service can send its result back to onReceiveResult,
        // together with the location to look up.
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceiver);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", mCurrentLocation);
        startService(intent);
    }

    @Override
    public void onRetryButtonClick(View v) {
        getDeliveryAddress();
    }

    /**
     * This inner class reads and writes the activity's fields directly. Its callback runs on the
     * Handler's thread, which is the main thread here.
     */
    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Receives data sent from FetchAddressIntentService and updates the address fields.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The flag is cleared before the result is checked, so a failed lookup still allows a
            // new request.
            mAddressRequested = false;
            // Display the address string on success.
            if (resultData != null && resultCode == Constants.SUCCESS_RESULT) {
                String currentAddress = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
                updateUI(currentAddress);
            }
        }

        /**
         * Updates the address in the UI.
         */
        private void updateUI(String Address) {
            // Splits the address on commas and needs more than three parts. With "A, B, C, D, E",
            // the fields get "A", " B", " C" and " D"; everything after the fourth comma is
            // dropped, and the space after each comma is kept.
            if ((Address != null) && (Address.length() > 0)) {
                String[] AddressArray = Address.split(",");
                if (AddressArray != null && AddressArray.length > 3) {
                    setAddressText(mStreetAddress_til.getEditText(), AddressArray[0], false);
                    setAddressText(mCity_til.getEditText(), AddressArray[1], false);
                    setAddressText(mState_til.getEditText(), AddressArray[2], false);
                    // All four calls pass false for isZip, so the digits-only check in
                    // setAddressText is not applied here.
                    setAddressText(mZipCode_til.getEditText(), AddressArray[3], false);
                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.location_not_available));
                }
            } else {
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.location_not_available));
            }
        }
    }

    /**
     * Clears the field when the text is null, empty or contains "null". When isZip is true, text
     * with any character other than a digit also clears it.
     */
    private void setAddressText(EditText et, String msg, boolean isZip) {
        if (msg != null && msg.length() > 0 && !msg.contains("null")) {
            if (isZip) {
                if (TextUtils.isDigitsOnly(msg)) {
                    et.setText(msg);
                } else {
                    et.setText("");
                }
            } else {
                et.setText(msg);
            }
        } else {
            et.setText("");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only one permission was requested, so a single granted result continues to the lookup. A
        // denial does nothing.
        if (requestCode == REQUEST_CODE_LOCATION) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                getLocation(mContext);
            }
        }
    }

    void openLocation() {
        // Opens the system location settings screen, using the same request code as the permission
        // request.
        Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(viewIntent, REQUEST_CODE_LOCATION);
    }

    /**
     * Hides the loader, then fills the form. When userID is "-1", the city, state and zip come
     * from preferences and the street comes from mUser.currentAddress, so the server's address
     * fields are ignored. Otherwise each field takes the reply's value, and a null value becomes
     * an empty string. A null reply only shows the error snackbar.
     */
    public void setDeliveryAddress(DeliveryAddress getDeliveryAddressResponse) {
        mCustomLoadingProgressBar.setVisibility(View.GONE);
        if (mUser.userID.equals("-1") && getDeliveryAddressResponse != null) {
            mCity_til.getEditText().setText(mPreferences.getValueFromPreference("City", ""));
            mState_til.getEditText().setText(mPreferences.getValueFromPreference("State", ""));
            mZipCode_til.getEditText().setText(mPreferences.getValueFromPreference("Zipcode", ""));
            mStreetAddress_til.getEditText().setText(mUser.currentAddress);
            // The state list is replaced only when the reply has at least one state, so an empty
            // list keeps the previous names. Null names are skipped.
            if (getDeliveryAddressResponse.deliveryStatesList != null && getDeliveryAddressResponse.deliveryStatesList.size() > 0) {
                mDeliveryStatesList.clear();
                for (DeliveryState deliveryState : getDeliveryAddressResponse.deliveryStatesList) {
                    if (deliveryState.stateName != null) {
                        mDeliveryStatesList.add(deliveryState.stateName);
                    }
                }

            }
        } else if (getDeliveryAddressResponse != null) {
            if (getDeliveryAddressResponse.deliveryCity != null) {
                mCity_til.getEditText().setText(getDeliveryAddressResponse.deliveryCity);
            } else {
                mCity_til.getEditText().setText("");
            }
            if (getDeliveryAddressResponse.deliveryState != null) {
                mState_til.getEditText().setText(getDeliveryAddressResponse.deliveryState);
            } else {
                mState_til.getEditText().setText("");
            }
            if (getDeliveryAddressResponse.deliveryAddress != null) {
                mStreetAddress_til.getEditText().setText(getDeliveryAddressResponse.deliveryAddress);
            } else {
                mStreetAddress_til.getEditText().setText("");
            }
            if (getDeliveryAddressResponse.deliveryZip != null) {
                mZipCode_til.getEditText().setText(getDeliveryAddressResponse.deliveryZip);
            } else {
                mZipCode_til.getEditText().setText("");
            }
            if (getDeliveryAddressResponse.deliveryStatesList != null && getDeliveryAddressResponse.deliveryStatesList.size() > 0) {
                mDeliveryStatesList.clear();
                for (DeliveryState deliveryState : getDeliveryAddressResponse.deliveryStatesList) {
                    if (deliveryState.stateName != null) {
                        mDeliveryStatesList.add(deliveryState.stateName);
                    }
                }
            }
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }
    }
}
