/*
 * Lets a user load, edit and submit a delivery address, then moves on to store selection. On
 * create it fetches the saved address from the server and fills four text inputs and the list
 * behind the state picker. Submit validates the inputs and posts an update; on success it stores
 * the user and address in preferences and either opens the store list or closes this screen. The
 * current-location path checks permission, reads the last fused location and starts an intent
 * service whose geocoded reply comes back through a result receiver into the form. The flags
 * isGetDelivery and isUpdateDelivery record which request was last tried, so the snackbar's
 * try-again button can repeat it.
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

public class DeliveryInformationActivity extends BaseActivity implements View.OnClickListener, OnTryAgainButtonClickListener, OnRetryButtonClickListener {
    /**
     * Type codes passed to onSuccess to pick the branch that handles the response;
     * GET_DELIVERY_ADDRESS comes from the initial load, UPDATE_DELIVERY_ADDRESS from submit.
     */
    public static final int UPDATE_DELIVERY_ADDRESS = 0;
    public static final int GET_DELIVERY_ADDRESS = 1;
    /**
     * Used both for the runtime permission request and for launching the system location settings
     * screen.
     */
    private static final int REQUEST_CODE_LOCATION = 2;
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    /**
     * Read from the launching intent's extras in initViews; isSelectStoreScreen makes a successful
     * update just close this screen, and isLanding changes back and retry behaviour.
     */
    boolean isSelectStoreScreen = false;
    boolean isLanding = false;
    boolean isError = false;
    boolean isFromSigIn = false;
    /**
     * Which request the snackbar's try-again repeats: update wins over get, and when both are
     * false try-again opens location settings instead.
     */
    boolean isGetDelivery = false;
    boolean isUpdateDelivery = false;
    SyvaDorAPI syvaDorAPI;
    User mUser;
    Context mContext;
    Preferences mPreferences;
    Button mSubmit_btn;
    TextView mUseCurrentLocation_tv;
    CoordinatorLayout mCoordinatorLayout;
    TextInputLayout mStreetAddress_til, mCity_til, mZipCode_til, mState_til;
    /**
     * Last values read from the form by checkValidation; updateDeliveryInfo sends them and
     * goToSelectStoreScreen saves them, so both depend on validation having run first.
     */
    String address;
    String city;
    String state;
    String zipCode;
    /**
     * Modal dialog shown only while an update request is in flight, separate from the full-screen
     * loader used for the initial load.
     */
    ProgressDialog pd;
    /**
     * State names from the load response; the picker sorts this list in place each time it opens.
     */
    ArrayList<String> mDeliveryStatesList = new ArrayList<>();
    Location mCurrentLocation;
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Guard so only one geocoding service request runs at a time; set before starting the service
     * and cleared when the receiver gets any result.
     */
    protected boolean mAddressRequested;
    private AddressResultReceiver mResultReceiver;
    CustomLoadingProgressBar mCustomLoadingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_information);
        initToolbar();
        setToolBarTitle(getString(R.string.delivery_information_title));
        setToolBarTitleColor(Color.WHITE);
        initViews();
        initClickListeners();
        getDeliveryAddress();
        setScreenName("Android-Delivery location");
    }

    private void initViews() {
        mContext = this;
        mPreferences = new Preferences(this, getPackageName());
        // A user passed in the intent is also written to preferences, so a later launch without
        // the extra can restore it from there.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            isSelectStoreScreen = b.getBoolean("isSelectStoreScreen");
            isFromSigIn = b.getBoolean("IS_FROM_SIGNIN");
            isLanding = b.getBoolean("IS_FROM_LANDING");
            mUser = b.getParcelable("USER");
            if (mUser != null) {
                mPreferences.saveValueIntoPreference("USER", mUser);
            }
        }

        // Falls back to the stored user when the intent carried none; it may still be null, and
        // the requests then send a userID of "-1".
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
        // The Handler is made on the thread running onCreate, so the receiver's results are posted
        // back to the UI thread where the form can be updated.
        mResultReceiver = new AddressResultReceiver(new Handler());
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);
        // Only built here; connection happens in onStart, and getLocation needs the client to be
        // connected.
        buildGoogleApiClient();
    }

    public void initClickListeners() {
        // The loader's retry button lands in onRetryButtonClick, which reloads only when the
        // screen came from landing.
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSubmit_btn.setOnClickListener(this);
        mUseCurrentLocation_tv.setOnClickListener(this);
        mState_til.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Sorting in place before building the adapter keeps the clicked index 'which'
                    // pointing at the same name the adapter shows.
                    Collections.sort(mDeliveryStatesList);
                    ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(mContext,
                            R.layout.state_item, mDeliveryStatesList);
                    new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.select_state))
                            .setAdapter(adapter_state,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            String state = mDeliveryStatesList.get(which);
                                            mState_til.getEditText().setText(state);
                                        }
                                    }).show();
                } catch (Exception e) {
                    Utils.showToastMessage(mContext, getString(R.string.no_state_found));
                }
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_delivery_information;
    }

    /**
     * Requests only the location services API; the client is what getLastLocation reads from.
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
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects every time the screen becomes visible; onStop disconnects it again.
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

    public void goToSelectStoreScreen(DeliveryAddress getDeliveryAddressResponse) {
        // When opened from the store selection screen, a successful update just finishes back to
        // it; otherwise the user and address are saved and the store list is started.
        if (!isSelectStoreScreen) {
            Intent intent = new Intent(DeliveryInformationActivity.this, SelectStoreListActivity.class);
            Bundle b = new Bundle();
            if (mPreferences != null) {
                // The stored user keeps its earlier values wherever the form or response gives an
                // empty one. With no user yet, as after a failed load, a new one is made.
                if (mUser == null) {
                    mUser = new User();
                }
                // address is the street text captured by the last checkValidation call.
                if (address != null && address.length() > 0) {
                    mUser.currentAddress = address;
                }
                if (getDeliveryAddressResponse.userID != null && getDeliveryAddressResponse.userID.length() > 0) {
                    mUser.userID = getDeliveryAddressResponse.userID;
                }
                if (getDeliveryAddressResponse.key != null && getDeliveryAddressResponse.key.length() > 0) {
                    mUser.key = getDeliveryAddressResponse.key;
                }
                // The old user entry is removed before the merged user is written back under the
                // same key.
                mPreferences.removePreference("USER");
                mPreferences.saveValueIntoPreference("DELIVERY_ADDRESS", getDeliveryAddressResponse.userCurrentAddress);
                mPreferences.saveValueIntoPreference("USER", mUser);
                // City, state and zip from the form are saved alongside the address returned by
                // the server.
                mPreferences.saveValueIntoPreference("City", city);
                mPreferences.saveValueIntoPreference("State", state);
                mPreferences.saveValueIntoPreference("Zipcode", zipCode);
            }

            // The store list gets the server's formatted address and coordinates, as strings, from
            // the update response.
            b.putString("CURRENT_ADDRESS", getDeliveryAddressResponse.userCurrentAddress);
            b.putString("LATITUDE", getDeliveryAddressResponse.latitude);
            b.putString("LONGITUDE", getDeliveryAddressResponse.longitude);
            intent.putExtras(b);
            startActivity(intent);
            overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
        } else {
            finish();
            overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
        }
    }

    void submit() {
        // Clearing this means a try-again after an offline submit repeats the submit rather than
        // the initial load.
        isGetDelivery = false;
        Utils.hideKeyboard(DeliveryInformationActivity.this);
        Utils.hideSnackBar();
        if (checkValidation()) {
            if (Utils.hasNetworkConnection(mContext))
                updateDeliveryInfo();
            else {
                // Set so the no-internet snackbar's try-again calls submit again.
                isUpdateDelivery = true;
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
            }
        }
    }

    void useCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which repeats the location read
            // after a grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
        } else {
            // getLastLocation can return null when no fix is cached; both flags are then cleared
            // so the snackbar's turn-on action reaches openLocation through onTryAgainButtonClick.
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mCurrentLocation != null && mContext != null) {
                getLocation(mContext);
            } else {
                isUpdateDelivery = false;
                isGetDelivery = false;
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.turn_on_your_location), getString(R.string.turn_on), this);
            }
        }
    }

    public boolean checkValidation() {
        // Every field is checked without stopping at the first failure, so all errors show at
        // once; focus ends on the last failing field in the order street, city, zip, state. For
        // example, with city and zip empty both get errors and focus lands on zip.
        isError = false;
        if (mStreetAddress_til != null && mCity_til != null && mState_til != null && mZipCode_til != null) {
            mStreetAddress_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mStreetAddress_til, mContext));
            mCity_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mCity_til, mContext));
            mState_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mState_til, mContext));
            mZipCode_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mZipCode_til, mContext));

            // These fields are kept for updateDeliveryInfo and goToSelectStoreScreen, and are set
            // even when validation fails.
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

            if (!isError)
                return true;
            else
                return false;

        }
        // Any missing input layout counts as invalid.
        return false;
    }

    @Override
    public void onBackPressed() {
        // From landing the screen just finishes; otherwise RESULT_OK is set for the caller before
        // super.onBackPressed closes it.
        if (isLanding) {
            finish();
        } else {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    public void getDeliveryAddress() {
        // Offline, the full-screen loader shows its no-internet state, and its retry button
        // reloads only when isLanding is set.
        if (Utils.hasNetworkConnection(mContext)) {
            getDeliveryInfo();
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showNoInternet();
        }
    }

    public void getDeliveryInfo() {
        // Marks the load as the request to repeat, so an error snackbar's try-again calls
        // getDeliveryAddress.
        isUpdateDelivery = false;
        isGetDelivery = true;
        mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
        mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.loading));
        // The request body is a JSON string; a JSONException is only printed, and the request is
        // still sent with whatever keys were added.
        JSONObject DeliveryInfoDetails = new JSONObject();
        try {
            DeliveryInfoDetails.put("method", "getDeliveryAddress");
            if (mUser != null) {
                DeliveryInfoDetails.put("userID", mUser.userID);
                DeliveryInfoDetails.put("key", mUser.key);
            } else {
                // Without a user the server gets userID "-1" and an empty key.
                DeliveryInfoDetails.put("userID", "-1");
                DeliveryInfoDetails.put("key", "");
            }
            DeliveryInfoDetails.put("deviceType", "Android");
            DeliveryInfoDetails.put("appVersion", "2.1");
            DeliveryInfoDetails.put("deviceId", Utils.getDeviceId(mContext));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh API proxy is created from the application's rest adapter on each call.
        syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
        if (syvaDorAPI != null) {
            syvaDorAPI.getDeliveryAddress(DeliveryInfoDetails.toString(), new Callback<DeliveryAddress>() {
                @Override
                public void success(DeliveryAddress deliveryAddressResponse, Response response) {
                    onSuccess(deliveryAddressResponse, GET_DELIVERY_ADDRESS);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Network or parse failures carry no server message, so onFail shows the
                    // generic error.
                    onFail(null);
                }
            });
        }
    }

    public void onSuccess(DeliveryAddress deliveryAddressResponse, int type) {
        // The update dialog is dismissed first for either response type; for a load it is not
        // showing, so the call does nothing.
        showAndHideProgressDialog(true);
        switch (type) {
            case GET_DELIVERY_ADDRESS:
                if (deliveryAddressResponse != null) {
                    // Code 200 is success and 206 means the session expired and sends the user to
                    // sign in; any other code is treated as an error.
                    if (Utils.convertStringToInt(deliveryAddressResponse.code) == 200) {
                        // Cleared so a later try-again does not reload over the filled form.
                        isGetDelivery = false;
                        setDeliveryAddress(deliveryAddressResponse);
                    } else if (Utils.convertStringToInt(deliveryAddressResponse.code) == 206) {
                        if (deliveryAddressResponse.message != null && deliveryAddressResponse.message.length() > 0) {
                            Utils.showToastMessage(mContext, deliveryAddressResponse.message);
                        } else {
                            Utils.showToastMessage(mContext, getString(R.string.session_expired));
                        }
                        goToSignInScreen();
                    } else {
                        // onFail also hides the loader, which stayed visible while the load ran.
                        onFail(deliveryAddressResponse.message);
                    }
                }
                break;
            case UPDATE_DELIVERY_ADDRESS:
                if (deliveryAddressResponse != null) {
                    if (Utils.convertStringToInt(deliveryAddressResponse.code) == 200) {
                        isUpdateDelivery = false;
                        isGetDelivery = false;
                        // The server's message is shown even on success before moving on.
                        Utils.showToast(mContext, deliveryAddressResponse.message);
                        goToSelectStoreScreen(deliveryAddressResponse);
                    } else if (Utils.convertStringToInt(deliveryAddressResponse.code) == 206) {
                        if (deliveryAddressResponse.message != null && deliveryAddressResponse.message.length() > 0) {
                            Utils.showToastMessage(mContext, deliveryAddressResponse.message);
                        } else {
                            Utils.showToastMessage(mContext, getString(R.string.session_expired));
                        }
                        goToSignInScreen();
                    } else {
                        if (deliveryAddressResponse.message != null && deliveryAddressResponse.message.length() > 0) {
                            Utils.showSnackBar(mContext, mCoordinatorLayout, deliveryAddressResponse.message, this);
                        } else {
                            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                        }
                    }
                } else {
                    // A null update response gets the generic error snackbar.
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }
                break;

            default:
                break;
        }
    }

    public void onFail(String msg) {
        // Hides both the load indicator and the update dialog, so it works for either request.
        mCustomLoadingProgressBar.setVisibility(View.GONE);
        showAndHideProgressDialog(true);
        if (msg != null && msg.length() > 0) {
            // The snackbar's try-again goes to onTryAgainButtonClick, which repeats whichever
            // request its flags point to.
            Utils.showSnackBar(mContext, mCoordinatorLayout, msg, this);
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }
    }

    private void showAndHideProgressDialog(boolean isDismiss) {
        // Passing false shows the dialog only if it is not already showing, and passing true
        // dismisses it only if it is showing; the other two combinations do nothing.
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


    public void updateDeliveryInfo() {
        // Set before sending so a failure's try-again resubmits; it is cleared only on a 200
        // response.
        isUpdateDelivery = true;
        JSONObject UpdateDeliveryInfoDetails = new JSONObject();
        try {
            UpdateDeliveryInfoDetails.put("method", "updateDeliveryAddress");
            if (mUser != null) {
                UpdateDeliveryInfoDetails.put("userID", mUser.userID);
                // Store and name fields come from the user; without a user they are sent empty and
                // userID is "-1".
                UpdateDeliveryInfoDetails.put("storeID", mUser.fkHomestoreID);
                UpdateDeliveryInfoDetails.put("firstName", mUser.userFirstname);
                UpdateDeliveryInfoDetails.put("lastName", mUser.userLastName);
                UpdateDeliveryInfoDetails.put("key", mUser.key);
            } else {
                UpdateDeliveryInfoDetails.put("userID", "-1");
                UpdateDeliveryInfoDetails.put("storeID", "");
                UpdateDeliveryInfoDetails.put("firstName", "");
                UpdateDeliveryInfoDetails.put("lastName", "");
                UpdateDeliveryInfoDetails.put("key", "");
            }
            // These values come from the last checkValidation, which submit runs first.
            UpdateDeliveryInfoDetails.put("deliveryAddress", address);
            UpdateDeliveryInfoDetails.put("ccNumber", "");
            UpdateDeliveryInfoDetails.put("state", state);
            UpdateDeliveryInfoDetails.put("city", city);
            UpdateDeliveryInfoDetails.put("zipcode", zipCode);
            UpdateDeliveryInfoDetails.put("deviceId", Utils.getDeviceId(mContext));
            UpdateDeliveryInfoDetails.put("deviceType", "Android");
            UpdateDeliveryInfoDetails.put("appVersion", "2.1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
        if (syvaDorAPI != null) {
            // The dialog is shown only when the proxy exists, and onSuccess or onFail dismisses
            // it.
            showAndHideProgressDialog(false);
            syvaDorAPI.updateDeliveryAddress(UpdateDeliveryInfoDetails.toString(), new Callback<DeliveryAddress>() {
                @Override
                public void success(DeliveryAddress updateDeliveryAddressResponse, Response response) {
                    onSuccess(updateDeliveryAddressResponse, UPDATE_DELIVERY_ADDRESS);
                }

                @Override
                public void failure(RetrofitError error) {
                    onFail(null);
                }
            });
        }
    }

    @Override
    public void onTryAgainButtonClick(View v) {
        // Checked in order update, then load, then location settings. For example, after the "turn
        // on your location" snackbar both flags are false, so try-again opens the settings screen.
        if (isUpdateDelivery) {
            submit();
        } else if (isGetDelivery) {
            getDeliveryAddress();
        } else {
            openLocation();
        }
    }

    private void getLocation(Context context) {
        // Both a connected client and a cached location are needed; otherwise the same turn-on
        // snackbar as in useCurrentLocation is shown.
        if (mGoogleApiClient.isConnected() && mCurrentLocation != null) {
            // Without a geocoder backend on the device, the tap does nothing at all.
            if (!Geocoder.isPresent()) {
                return;
            }

            // A second tap while a lookup is pending is ignored until the receiver clears the
            // flag.
            if (!mAddressRequested) {
                mAddressRequested = true;
                startIntentService();
            }
        } else {
            isUpdateDelivery = false;
            isGetDelivery = false;
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.turn_on_your_location), getString(R.string.turn_on), this);
        }

    }

    protected void startIntentService() {
        // The receiver and the location travel as intent extras; the geocoded result returns
        // through mResultReceiver.
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceiver);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", mCurrentLocation);
        startService(intent);
    }

    @Override
    public void onRetryButtonClick(View v) {
        // Only the landing flow reloads from the loader's retry button; in other flows the button
        // does nothing.
        if (isLanding) {
            getDeliveryAddress();
        }
    }

    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Cleared for every result, success or not, so another lookup can start.
            mAddressRequested = false;
            if (resultData != null) {
                // Results other than Constants.SUCCESS_RESULT, or a null bundle, are dropped
                // without any message.
                if (resultCode == Constants.SUCCESS_RESULT) {
                    updateUI(resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY"));
                }
            }
        }

        private void updateUI(String Address) {
            if (Address != null && Address.length() > 0) {
                // The address line is split on commas and needs at least four parts, taken as
                // street, city, state and zip. For example, "12 Main St,Springfield,IL,62701"
                // fills all four inputs; parts are not trimmed, so text after ", " keeps its
                // leading space.
                String[] AddressArray = Address.split(",");
                // street, city, state and zip are expected as the first four parts
                if (AddressArray != null && AddressArray.length > 3) {
                    setAddressText(mStreetAddress_til.getEditText(), AddressArray[0], false);
                    setAddressText(mCity_til.getEditText(), AddressArray[1], false);
                    setAddressText(mState_til.getEditText(), AddressArray[2], false);
                    setAddressText(mZipCode_til.getEditText(), AddressArray[3], false);
                } else {
                    // Three or fewer parts leave the form unchanged and show "location not
                    // available".
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.location_not_available));
                }
            } else {
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.location_not_available));
            }
        }
    }

    private void setAddressText(EditText et, String msg, boolean isZip) {
        // An empty part, or one containing the text "null", clears the input instead of showing
        // it.
        if (msg != null && msg.length() > 0 && !msg.contains("null")) {
            if (isZip) {
                // With isZip true, only all-digit text is kept: "62701" is set, while "62701-1234"
                // clears the input.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Only a single granted result continues; a denial, or an empty result from a
            // cancelled request, leaves the screen unchanged.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The location is read again here because the earlier tap stopped at the
                // permission request.
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                getLocation(mContext);
            }
        }
    }

    void openLocation() {
        // Cleared so a later try-again does not reload the address when the user comes back from
        // settings.
        isGetDelivery = false;
        Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(viewIntent, REQUEST_CODE_LOCATION);
    }

    /**
     * Fills the form from the server's saved address. The response's userID and key, when
     * non-empty, are copied into mUser (a new User when there is none), and the stored "USER"
     * preference is overwritten with it. A null address field clears the matching input.
     */
    public void setDeliveryAddress(DeliveryAddress getDeliveryAddressResponse) {
        // The loader is hidden first, so even a null response leaves the form visible behind the
        // error snackbar.
        mCustomLoadingProgressBar.setVisibility(View.GONE);
        if (getDeliveryAddressResponse != null) {
            if (mPreferences != null) {
                if (mUser == null) {
                    mUser = new User();
                }
                if (getDeliveryAddressResponse.userID != null && getDeliveryAddressResponse.userID.length() > 0) {
                    mUser.userID = getDeliveryAddressResponse.userID;
                }
                if (getDeliveryAddressResponse.key != null && getDeliveryAddressResponse.key.length() > 0) {
                    mUser.key = getDeliveryAddressResponse.key;
                }
                mPreferences.removePreference("USER");
                mPreferences.saveValueIntoPreference("USER", mUser);
            }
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

            // The picker list is replaced only when the response has states, so an empty or
            // missing list keeps any earlier names; entries with a null name are skipped.
            if (getDeliveryAddressResponse.deliveryStatesList != null && getDeliveryAddressResponse.deliveryStatesList.size() > 0) {
                mDeliveryStatesList.clear();
                for (DeliveryState deliveryState : getDeliveryAddressResponse.deliveryStatesList) {
                    if (deliveryState.stateName != null) {
                        mDeliveryStatesList.add(deliveryState.stateName);
                    }
                }
            }
        } else {
            // A null response shows the generic error, and the snackbar's try-again repeats the
            // load while isGetDelivery is still set.
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }
    }
}
