/*
 * Lets a signed-in user view and edit a billing address in seven text fields and send it to the
 * server. onCreate() builds the views and listeners, then starts a load of the current billing
 * address. The reply fills the fields and the list of states that the state picker offers. Saving
 * runs checkValidation(), which also copies the field text into string fields that the update
 * request reads, so validation must come before the request. The load, the save and the optional
 * copy of the delivery address all report back through onSuccess() or onFail(), which use the type
 * argument and the isSave flag to choose how each outcome is shown.
 */
package com.syvador.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;

import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.TextInputLayoutWatcher;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnRetryButtonClickListener;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.BillingAddress;
import com.syvador.android.model.BillingStates;
import com.syvador.android.model.DeliveryAddress;
import com.syvador.android.model.DeliveryState;
import com.syvador.android.model.User;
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
 * <h1>ChangeBillingAddressActivity.java</h1>
 * This class is used to update billing address.
 */

public class ChangeBillingAddressActivity extends BaseActivity implements View.OnClickListener, OnTryAgainButtonClickListener, OnRetryButtonClickListener {

    /**
     * Type codes passed to onSuccess() to say which of its two response arguments holds the reply.
     * The billing load and the billing save both use GET_BILLING_ADDRESS.
     */
    public static final int GET_BILLING_ADDRESS = 0;
    public static final int GET_DELIVERY_ADDRESS = 1;
    Context mContext;
    ProgressBar mProgressBar;
    Preferences mPreferences;
    CoordinatorLayout mCoordinatorLayout;
    /**
     * Modal dialog shown only while a save is in flight. showAndHideProgressDialog() is the one
     * place that shows or dismisses it.
     */
    ProgressDialog pd;
    /**
     * Signed-in user read from preferences in initViews(). Its userID and key go into every
     * request, and each request method sends nothing when it is null.
     */
    User mUser;
    Button mSave_btn;
    TextInputLayout mCity_til, mState_til, mFirstName_til, mLastName_til, mPhoneNumber_til, mStreetAddress_til, mZipCode_til;
    CheckedTextView mUseDeliveryAddress_ctv;
    /**
     * Copies of the field text taken by checkValidation(). updateBillingAddressDetailsTask() sends
     * these, not the live field contents, so a validation run must refresh them before each save.
     */
    String firstName, lastName, state, city, phoneNumber, streetAddress, zipCode;
    /**
     * isSave is set before each billing request so that a 200 reply is handled correctly: false
     * means a load, which fills the form, and true means a save, which shows a toast. The delivery
     * address fetch leaves it as it is. isError is reset at the start of every checkValidation()
     * run, and isWatched is set by the first one, which adds the fields' watchers.
     */
    boolean isError = false, isSave = false, isWatched = false;
    /**
     * State names for the picker dialog. A billing or delivery reply replaces them when it carries
     * a non-empty state list, and the list is sorted in place each time the picker opens.
     */
    ArrayList<String> mBillingStatesList = new ArrayList<String>();
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    SyvaDorAPI syvaDorAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initToolbar() must run before initClickListeners(), which uses
        // mToolbar. initViews() must run before both initClickListeners() and
        // getBillingAddressDetails(), because they need the views, mContext and mUser it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_billing_address);
        initToolbar();
        setToolBarTitle(getString(R.string.change_billing_address));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);
        initViews();
        initClickListeners();
        setScreenName("Android-Change Billing Address");
        // Starts the first load with isSave cleared, so a successful reply fills the form rather
        // than showing a save toast.
        getBillingAddressDetails();
    }

    /**
     * <h1>initViews()</h1>
     * <p>
     * This function is used to initialize all views.
     * </p>
     */
    private void initViews() {
        // mContext must be set before Preferences is built and before any Utils call that takes
        // it.
        mContext = this;
        mPreferences = new Preferences(mContext, getPackageName());
        if (mPreferences != null) {
            // Reads the stored user under the key "USER", passing the still-null mUser as the
            // second argument. If no user comes back, none of the three request methods sends
            // anything.
            mUser = mPreferences.getValueFromPreference("USER", mUser);
        }

        mSave_btn = (Button) findViewById(R.id.change_billing_save_id);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);
        mCity_til = (TextInputLayout) findViewById(R.id.change_billing_city_til_id);
        mState_til = (TextInputLayout) findViewById(R.id.change_billing_state_til_id);
        mFirstName_til = (TextInputLayout) findViewById(R.id.change_billing_first_name_til_id);
        mLastName_til = (TextInputLayout) findViewById(R.id.change_billing_last_name_til_id);
        mPhoneNumber_til = (TextInputLayout) findViewById(R.id.change_billing_phone_number_til_id);
        mStreetAddress_til = (TextInputLayout) findViewById(R.id.change_billing_street_address_til_id);
        mZipCode_til = (TextInputLayout) findViewById(R.id.change_billing_zip_code_til_id);
        mUseDeliveryAddress_ctv = (CheckedTextView) findViewById(R.id.change_billing_use_delivery_address_id);
        // The dialog is created once here and reused for every save.
        pd = new ProgressDialog(this);
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_indeterminate_id);

    }

    /**
     * <h1>initClickListeners()</h1>
     * <p>
     * This function is used to initialize all click listeners.
     * </p>
     */
    public void initClickListeners() {
        // The loader's retry button reaches onRetryButtonClick(), which reloads the billing
        // address. Snackbars that are handed this activity reach onTryAgainButtonClick(), which
        // saves.
        mCustomLoadingProgressBar.setOnRetryButtonClickListener(this);
        mSave_btn.setOnClickListener(this);
        // The toolbar arrow goes through onBackPressed(), so leaving by the arrow gets the same
        // exit animation as the back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        mUseDeliveryAddress_ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUseDeliveryAddress_ctv.isChecked()) {
                    mUseDeliveryAddress_ctv.setChecked(false);
                } else {
                    mUseDeliveryAddress_ctv.setChecked(true);
                    getDeliveryAddress();
                }
            }
        });

        // Tapping the state field opens a list dialog for the choice. The list is sorted before
        // the adapter is built over that same list, so the dialog's row index maps straight into
        // mBillingStatesList. Any exception while building the dialog shows a no-state toast
        // instead.
        mState_til.getEditText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Collections.sort(mBillingStatesList);
                    ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, mBillingStatesList);
                    new AlertDialog.Builder(mContext).setTitle(getString(R.string.select_state)).setAdapter(adapter_state, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row. Because the adapter wraps this same sorted
                            // list, the index picks the name that was shown.
                            String state = mBillingStatesList.get(which);
                            mState_til.getEditText().setText(state);
                        }
                    }).show();
                } catch (Exception e) {
                    Utils.showToastMessage(mContext, getString(R.string.no_state_found));
                }
            }
        });

        // Ticking the box fetches the delivery address to copy into the form, and unticking it
        // clears and re-enables every field. The box is toggled here by hand before the fetch. The
        // fetch path unticks it again when there is no network or the request fails.
        mUseDeliveryAddress_ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUseDeliveryAddress_ctv.isChecked()) {
                    mUseDeliveryAddress_ctv.setChecked(false);
                    clearAllFields();
                } else {
                    mUseDeliveryAddress_ctv.setChecked(true);
                    getDeliveryAddress();
                }
            }
        });

    }

    @Override
    protected int getLayoutResource() {
        // Reports the same layout id that onCreate() passes to setContentView().
        return R.layout.activity_change_billing_address;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the save button's falls through with no action.
        switch (v.getId()) {
            case R.id.change_billing_save_id:
                save();
                break;
        }
    }

    @Override
    public void onTryAgainButtonClick(View v) {
        // Snackbar actions given this activity land here. It reruns save(), so the fields are
        // validated again before any request is sent.
        save();
    }

    /**
     * <h1>checkValidation()</h1>
     * <p>
     * This function is used to check validation of all fields.
     * </p>
     */
    public boolean checkValidation() {
        // Every field is then checked in turn rather than stopping at the first failure, so all
        // the field errors show at once.
        isError = false;

        // If any layout is missing, the method returns false without checking anything, so save()
        // sends nothing.
        if (mCity_til != null && mState_til != null && mFirstName_til != null && mLastName_til != null && mPhoneNumber_til != null && mStreetAddress_til != null && mZipCode_til != null) {

            // The watchers are added on the first check only, so each field keeps one.
            if (!isWatched) {
                isWatched = true;
                mCity_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mCity_til, mContext));
                mState_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mState_til, mContext));
                mFirstName_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mFirstName_til, mContext));
                mLastName_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mLastName_til, mContext));
                mPhoneNumber_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mPhoneNumber_til, mContext));
                mStreetAddress_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mStreetAddress_til, mContext));
                mZipCode_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mZipCode_til, mContext));
            }

            // These copies are refreshed on every run, even when validation then fails.
            firstName = mFirstName_til.getEditText().getText().toString();
            lastName = mLastName_til.getEditText().getText().toString();
            city = mCity_til.getEditText().getText().toString();
            state = mState_til.getEditText().getText().toString();
            phoneNumber = mPhoneNumber_til.getEditText().getText().toString();
            streetAddress = mStreetAddress_til.getEditText().getText().toString();
            zipCode = mZipCode_til.getEditText().getText().toString();

            // Each failing field calls requestFocus(), so focus ends on the last failing field in
            // check order: first name, city, state, last name, street, phone, zip. For example,
            // with an empty city and an empty zip, the zip field ends up focused.
            if (!Utils.validateName(firstName)) {
                mFirstName_til.setErrorEnabled(true);
                mFirstName_til.setError(getString(R.string.first_name_req));
                mFirstName_til.requestFocus();
                isError = true;
            } else {
                mFirstName_til.setErrorEnabled(false);
            }

            // City, state and street address go through validateName() just as the names do, so
            // the same rule governs all five.
            if (!Utils.validateName(city)) {
                mCity_til.setErrorEnabled(true);
                mCity_til.setError(getString(R.string.city_required));
                mCity_til.requestFocus();
                isError = true;
            } else {
                mCity_til.setErrorEnabled(false);
            }

            if (!Utils.validateName(state)) {
                mState_til.setErrorEnabled(true);
                mState_til.setError(getString(R.string.state_required));
                mState_til.requestFocus();
                isError = true;
            } else {
                mState_til.setErrorEnabled(false);
            }

            if (!Utils.validateName(lastName)) {
                mLastName_til.setErrorEnabled(true);
                mLastName_til.setError(getString(R.string.last_name_req));
                mLastName_til.requestFocus();
                isError = true;
            } else {
                mLastName_til.setErrorEnabled(false);
            }

            if (!Utils.validateName(streetAddress)) {
                mStreetAddress_til.setErrorEnabled(true);
                mStreetAddress_til.setError(getString(R.string.street_address_req));
                mStreetAddress_til.requestFocus();
                isError = true;
            } else {
                mStreetAddress_til.setErrorEnabled(false);
            }

            // Phone and zip separate empty input from malformed input so each gets its own
            // message. Empty text shows the "required" message without calling the validator, and
            // any other text goes to validatePhone().
            if (phoneNumber != null && phoneNumber.length() > 0) {
                if (!Utils.validatePhone(phoneNumber)) {
                    mPhoneNumber_til.setErrorEnabled(true);
                    mPhoneNumber_til.setError(getString(R.string.mobile_number_not_valid));
                    mPhoneNumber_til.requestFocus();
                    isError = true;
                } else {
                    mPhoneNumber_til.setErrorEnabled(false);
                }
            } else {
                mPhoneNumber_til.setErrorEnabled(true);
                mPhoneNumber_til.setError(getString(R.string.mobile_number_req));
                mPhoneNumber_til.requestFocus();
                isError = true;
            }

            // Zip follows the same pattern: empty text shows the "required" message, and anything
            // else is checked by validateZipcode().
            if (zipCode != null && zipCode.length() > 0) {
                if (!Utils.validateZipcode(zipCode)) {
                    mZipCode_til.setErrorEnabled(true);
                    mZipCode_til.setError(getString(R.string.zipcode_no_valid));
                    mZipCode_til.requestFocus();
                    isError = true;
                } else {
                    mZipCode_til.setErrorEnabled(false);
                }
            } else {
                mZipCode_til.setErrorEnabled(true);
                mZipCode_til.setError(getString(R.string.zipcode_req));
                mZipCode_til.requestFocus();
                isError = true;
            }
        } else {
            return false;
        }
        // Returns true only when none of the seven checks set isError.
        if (isError) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * <h1>save()</h1>
     * <p>
     * This function is used to save all details of billing address for update.
     * </p>
     */
    void save() {
        // The keyboard and any current snackbar are cleared before validating, so a snackbar from
        // an earlier failure does not stay on screen over new field errors.
        Utils.hideKeyboard(this);
        Utils.hideSnackBar();
        // No request is made when validation fails. The field errors are the only feedback.
        if (checkValidation()) {
            updateBillingAddressDetails();
        }
    }

    /**
     * <h1>showAndHideProgressDialog()</h1>
     * <p>
     * This function is used to show and hide progress dialog.
     * </p>
     */
    private void showAndHideProgressDialog(boolean isDismiss) {
        // Acts only when the state changes: asking to show while the dialog is showing, or to
        // dismiss while it is hidden, does nothing. This lets the handlers pass true after loads
        // and delivery fetches, where no dialog was shown.
        if (pd != null) {
            if (!pd.isShowing() && !isDismiss) {
                Utils.setProgressBarColor(pd, mContext);
                // Non-cancelable, so the back key cannot close it while the save is pending. It
                // stays until a reply or a failure dismisses it.
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.please_wait));
                pd.show();
            } else if (pd.isShowing() && isDismiss) {
                pd.dismiss();
            }
        }
    }

    /**
     * <h1>getBillingAddressDetails()</h1>
     * <p>
     * This function is used to get billing address with all required information.
     * </p>
     */
    public void getBillingAddressDetails() {
        // isSave is cleared before the network check, so a reload from the loader after a failed
        // save still treats the reply as a load.
        isSave = false;
        if (Utils.hasNetworkConnection(mContext)) {
            getBillingAddressDetailsTask();
        } else {
            // Without a connection the loader covers the form with a no-internet state. Its retry
            // button leads back here through onRetryButtonClick().
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showNoInternet();
        }
    }

    public void getBillingAddressDetailsTask() {

        // With no stored user nothing is sent and the loader is not shown.
        if (mUser != null) {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.loading));
            // The request body is a JSON object naming the server method, with the user's id and
            // key and device details. The whole object is sent as one string.
            JSONObject BillingDetails = new JSONObject();
            try {
                BillingDetails.put("method", "getBillingAddress");
                BillingDetails.put("userID", mUser.userID);
                BillingDetails.put("key", mUser.key);
                BillingDetails.put("deviceType", "Android");
                BillingDetails.put("appVersion", "2.1");
                BillingDetails.put("deviceId", Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new API proxy is built from the application's shared REST adapter on each request
            // and kept in the field.
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                // Retrofit 1 calls these callbacks on the main thread, which lets the handlers
                // update views directly. Both route to the shared handlers, with null passed for
                // the unused delivery argument.
                syvaDorAPI.getBillingAddress(BillingDetails.toString(), new Callback<BillingAddress>() {
                    @Override
                    public void success(BillingAddress getBillingAddressResponse, Response response) {
                        onSuccess(null, getBillingAddressResponse, GET_BILLING_ADDRESS);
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
     * <h1>onSuccess()</h1>
     * <p>
     * This function is used called after successful calling of API.
     * </p>
     */
    public void onSuccess(DeliveryAddress deliveryAddressResponse, BillingAddress getBillingAddressResponse, int type) {
        // The save dialog is dismissed and the small progress bar hidden for every reply,
        // whichever request it answers.
        showAndHideProgressDialog(true);
        mProgressBar.setVisibility(View.GONE);
        switch (type) {
            case GET_BILLING_ADDRESS:
                if (getBillingAddressResponse != null) {
                    // Code 200 means success. 206 is treated as an expired session and always
                    // sends the user to sign in. Any other code shows the server message, or a
                    // generic one: on the loader with its reload button after a load, in a
                    // snackbar after a save.
                    if (Utils.convertStringToInt(getBillingAddressResponse.code) == 200) {
                        // For a load, setBillingAddress() fills the form and hides the loader. For
                        // a save, the form already holds what was sent, so only a toast is shown.
                        if (isSave == false) {
                            setBillingAddress(getBillingAddressResponse);
                        } else {
                            if (getBillingAddressResponse.message != null && getBillingAddressResponse.message.length() > 0) {
                                Utils.showToastMessage(mContext, getBillingAddressResponse.message);
                            } else {
                                Utils.showToastMessage(mContext, getString(R.string.profile_updated_successfully));
                            }
                        }
                    } else if (Utils.convertStringToInt(getBillingAddressResponse.code) == 206) {
                        if (getBillingAddressResponse.message != null && getBillingAddressResponse.message.length() > 0) {
                            Utils.showToastMessage(mContext, getBillingAddressResponse.message);
                        } else {
                            Utils.showToastMessage(mContext, getString(R.string.session_expired));
                        }
                        goToSignInScreen();
                    } else if (!isSave) {
                        mCustomLoadingProgressBar.showErrorMessageAndRetry(getBillingAddressResponse.message != null && getBillingAddressResponse.message.length() > 0
                                ? getBillingAddressResponse.message : getString(R.string.oops_something_wrong));
                    } else {
                        if (getBillingAddressResponse.message != null && getBillingAddressResponse.message.length() > 0) {
                            Utils.showLongSnackBar(mContext, mCoordinatorLayout, getBillingAddressResponse.message);
                        } else {
                            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                        }
                    }
                } else {
                    // A null body, for a load or a save alike, brings up the loader with a no-data
                    // message.
                    mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
                    mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
                }
                break;
            case GET_DELIVERY_ADDRESS:
                // Delivery replies use the same code scheme, and a 200 copies the address into the
                // form. A null body does nothing beyond the dismissals above, and the box stays
                // ticked.
                if (deliveryAddressResponse != null) {
                    if (Utils.convertStringToInt(deliveryAddressResponse.code) == 200) {
                        setDeliveryAddress(deliveryAddressResponse);
                    } else if (Utils.convertStringToInt(deliveryAddressResponse.code) == 206) {
                        if (deliveryAddressResponse.message != null && deliveryAddressResponse.message.length() > 0) {
                            Utils.showToastMessage(mContext, deliveryAddressResponse.message);
                        } else {
                            Utils.showToastMessage(mContext, getString(R.string.session_expired));
                        }
                        goToSignInScreen();
                    } else {
                        if (deliveryAddressResponse.message != null && deliveryAddressResponse.message.length() > 0) {
                            Utils.showLongSnackBar(mContext, mCoordinatorLayout, deliveryAddressResponse.message);
                        } else {
                            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                        }
                    }

                }
                break;
        }
    }

    /**
     * <h1>onFail()</h1>
     * <p>
     * This function is used called on fail of calling API.
     * </p>
     */
    public void onFail() {
        // Called only for billing requests. isSave tells whether the failed call was the first
        // load or a save.
        showAndHideProgressDialog(true);
        if (isSave == false) {
            // A failed load leaves the loader visible with a no-data message, and its retry button
            // then reloads. A failed save keeps the form as it is and offers a snackbar whose
            // action saves again.
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }
    }

    /**
     * <h1>setBillingAddress()</h1>
     * <p>
     * This function is used to set billing address after getting response from API.
     * </p>
     */
    public void setBillingAddress(BillingAddress getBillingAddressResponse) {
        if (getBillingAddressResponse != null) {
            // Hiding the loader here is what reveals the form after a successful load.
            mCustomLoadingProgressBar.setVisibility(View.GONE);
            // Each null field from the server is written as empty text, so no value from before
            // the reload survives.
            if (getBillingAddressResponse.billingCity != null) {
                mCity_til.getEditText().setText(getBillingAddressResponse.billingCity);
            } else {
                mCity_til.getEditText().setText("");
            }
            if (getBillingAddressResponse.billingState != null) {
                mState_til.getEditText().setText(getBillingAddressResponse.billingState);
            } else {
                mState_til.getEditText().setText("");
            }
            if (getBillingAddressResponse.billingFirstName != null) {
                mFirstName_til.getEditText().setText(getBillingAddressResponse.billingFirstName);
            } else {
                mFirstName_til.getEditText().setText("");
            }
            if (getBillingAddressResponse.billingLastName != null) {
                mLastName_til.getEditText().setText(getBillingAddressResponse.billingLastName);
            } else {
                mLastName_til.getEditText().setText("");
            }
            if (getBillingAddressResponse.billingPhone != null) {
                mPhoneNumber_til.getEditText().setText(getBillingAddressResponse.billingPhone);
            } else {
                mPhoneNumber_til.getEditText().setText("");
            }
            if (getBillingAddressResponse.billingAddress != null) {
                mStreetAddress_til.getEditText().setText(getBillingAddressResponse.billingAddress);
            } else {
                mStreetAddress_til.getEditText().setText("");
            }
            if (getBillingAddressResponse.billingZip != null) {
                mZipCode_til.getEditText().setText(getBillingAddressResponse.billingZip);
            } else {
                mZipCode_til.getEditText().setText("");
            }
            // The state list is replaced only when the reply has at least one state, so an empty
            // or missing list leaves the earlier names in place. Null names are skipped, so the
            // picker never shows a null row.
            if (getBillingAddressResponse.billingStates != null && getBillingAddressResponse.billingStates.size() > 0) {
                mBillingStatesList.clear();
                for (BillingStates billingState : getBillingAddressResponse.billingStates) {
                    if (billingState.stateName != null) {
                        mBillingStatesList.add(billingState.stateName);
                    }
                }
            }

        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
        }
    }

    /**
     * <h1>setDeliveryAddress()</h1>
     * <p>
     * This function is used to set delivery address after getting response from API.
     * </p>
     */
    public void setDeliveryAddress(DeliveryAddress getDeliveryAddressResponse) {
        // Mirrors setBillingAddress() but reads the delivery fields. The phone field takes
        // deliveryMobile.
        if (getDeliveryAddressResponse != null) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);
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
            if (getDeliveryAddressResponse.deliveryFirstName != null) {
                mFirstName_til.getEditText().setText(getDeliveryAddressResponse.deliveryFirstName);
            } else {
                mFirstName_til.getEditText().setText("");
            }
            if (getDeliveryAddressResponse.deliveryLastName != null) {
                mLastName_til.getEditText().setText(getDeliveryAddressResponse.deliveryLastName);
            } else {
                mLastName_til.getEditText().setText("");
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

            if (getDeliveryAddressResponse.deliveryMobile != null) {
                mPhoneNumber_til.getEditText().setText(getDeliveryAddressResponse.deliveryMobile);
            } else {
                mPhoneNumber_til.getEditText().setText("");
            }

            // Delivery states replace the picker list under the same non-empty rule, so after a
            // copy the picker offers the delivery side's states.
            if (getDeliveryAddressResponse.deliveryStatesList != null && getDeliveryAddressResponse.deliveryStatesList.size() > 0) {
                mBillingStatesList.clear();
                for (DeliveryState deliveryState : getDeliveryAddressResponse.deliveryStatesList) {
                    if (deliveryState.stateName != null) {
                        mBillingStatesList.add(deliveryState.stateName);
                    }
                }
            }

            if (getDeliveryAddressResponse.deliveryStatesList != null && getDeliveryAddressResponse.deliveryStatesList.size() > 0) {
                mBillingStatesList.clear();
                for (DeliveryState deliveryState : getDeliveryAddressResponse.deliveryStatesList) {
                    if (deliveryState.stateName != null) {
                        mBillingStatesList.add(deliveryState.stateName);
                    }
                }
            }

        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The scale-in and fly-out transition is set after finishing. The toolbar arrow gets it
        // too because it calls this method.
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    @Override
    public void onRetryButtonClick(View v) {
        // Reload from the loader's retry button. getBillingAddressDetails() clears isSave, so the
        // reply fills the form.
        getBillingAddressDetails();
    }

    /**
     * <h1>updateBillingAddressDetails()</h1>
     * <p>
     * This function is used to check internet connection before updating billing address.
     * </p>
     */
    public void updateBillingAddressDetails() {
        // Set before the network check so that both onSuccess() and onFail() treat the outcome as
        // a save.
        isSave = true;
        if (Utils.hasNetworkConnection(mContext)) {
            updateBillingAddressDetailsTask();
        } else {
            // The snackbar action given this activity saves again, validation included.
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
        }
    }

    public void updateBillingAddressDetailsTask() {

        if (mUser != null) {
            // Shows the modal dialog, which onSuccess() or onFail() dismisses when the call ends.
            showAndHideProgressDialog(false);
            JSONObject BillingDetails = new JSONObject();
            try {
                BillingDetails.put("method", "updateBillingAddress");
                BillingDetails.put("userID", mUser.userID);
                BillingDetails.put("key", mUser.key);
                // These come from the checkValidation() run that save() makes just before calling
                // here, so they match the fields as they were validated.
                BillingDetails.put("billingFirstName", firstName);
                BillingDetails.put("billingLastName", lastName);
                BillingDetails.put("billingZip", zipCode);
                BillingDetails.put("billingPhone", phoneNumber);
                BillingDetails.put("billingAddress", streetAddress);
                BillingDetails.put("billingState", state);
                BillingDetails.put("billingCity", city);
                BillingDetails.put("ccNumber", "");
                BillingDetails.put("deviceType", "Android");
                BillingDetails.put("appVersion", "2.1");
                BillingDetails.put("deviceId", Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                // A save's reply arrives as a BillingAddress and goes through the same
                // GET_BILLING_ADDRESS branch as a load. isSave, set to true before this call, is
                // what tells the two apart.
                syvaDorAPI.updateBillingAddress(BillingDetails.toString(), new Callback<BillingAddress>() {
                    @Override
                    public void success(BillingAddress getBillingAddressResponse, Response response) {
                        onSuccess(null, getBillingAddressResponse, GET_BILLING_ADDRESS);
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
     * <h1>getDeliveryAddress()</h1>
     * <p>
     * This function is used to check internet connection before getting delivery address.
     * </p>
     */
    public void getDeliveryAddress() {
        // When there is no connection, the box is unticked again and the snackbar action leads to
        // save(), not back to this fetch.
        if (Utils.hasNetworkConnection(mContext)) {
            getDeliveryAddressTask();
        } else {
            mUseDeliveryAddress_ctv.setChecked(false);
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
        }
    }

    public void getDeliveryAddressTask() {
        // With no stored user nothing is sent, and the box stays ticked with the fields unchanged.
        if (mUser != null) {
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
            // Only the small progress bar marks this fetch. onSuccess() hides it when a reply
            // arrives, and a failure hides it with a message and unticks the box.
            mProgressBar.setVisibility(View.VISIBLE);
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.getDeliveryAddress(DeliveryInfoDetails.toString(), new Callback<DeliveryAddress>() {
                    @Override
                    public void success(DeliveryAddress deliveryAddressResponse, Response response) {
                        onSuccess(deliveryAddressResponse, null, GET_DELIVERY_ADDRESS);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The form keeps whatever it held before the fetch. Unlike the other
                        // failure snackbars, this one is not handed the activity as a listener.
                        showAndHideProgressDialog(true);
                        mProgressBar.setVisibility(View.GONE);
                        mUseDeliveryAddress_ctv.setChecked(false);
                        Utils.showLongSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong));
                    }
                });
            }
        }
    }

    public void clearAllFields() {
        // Runs when the delivery box is unticked. The state list is left as it is, so the picker
        // keeps the last loaded states.
        mCity_til.getEditText().setEnabled(true);
        mCity_til.getEditText().setText("");
        mState_til.getEditText().setEnabled(true);
        mState_til.getEditText().setText("");
        mFirstName_til.getEditText().setEnabled(true);
        mFirstName_til.getEditText().setText("");
        mLastName_til.getEditText().setEnabled(true);
        mLastName_til.getEditText().setText("");
        mStreetAddress_til.getEditText().setEnabled(true);
        mStreetAddress_til.getEditText().setText("");
        mZipCode_til.getEditText().setEnabled(true);
        mZipCode_til.getEditText().setText("");
        mPhoneNumber_til.getEditText().setEnabled(true);
        mPhoneNumber_til.getEditText().setText("");
    }

}
