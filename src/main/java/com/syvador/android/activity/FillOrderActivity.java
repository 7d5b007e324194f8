/*
 * Collects what an order needs before review: delivery or pickup, a date and time window, optional
 * driver instructions and a billing address, then saves that address on the server and opens the
 * review screen. onCreate finds the views, picks delivery or pickup from a stored preference
 * (which requests that mode's date windows), and then loads the saved billing address into the
 * form. The Review button runs checkValidation, which copies valid values into mFillOrderDetails,
 * then updateBillingAddressDetails; only a 200 reply to that update leads to
 * goToReviewOrderScreen. Four boolean flags record the last network action, so a snackbar's "try
 * again" (onTryAgainButtonClick) knows which request to repeat.
 */
package com.syvador.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.TextInputLayoutWatcher;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.BillingAddress;
import com.syvador.android.model.BillingStates;
import com.syvador.android.model.CartDetails;
import com.syvador.android.model.DateAndTime;
import com.syvador.android.model.DeliveryAddress;
import com.syvador.android.model.DeliveryState;
import com.syvador.android.model.FillOrderDetails;
import com.syvador.android.model.PromoCode;
import com.syvador.android.model.User;
import com.syvador.android.network.SyvaDorAPI;
import com.syvador.android.widget.CustomLoadingProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Single screen of the fill-order flow; it is its own listener for the Edit link, the Review
 * button and snackbar retries. Cart and promo code from the starting intent are passed on
 * unchanged to the review screen.
 */
public class FillOrderActivity extends BaseActivity implements View.OnClickListener, OnTryAgainButtonClickListener {

    Context mContext;
    CoordinatorLayout mCoordinatorLayout;
    TextView mEdit_tv, mDeliveryAddress_tv, mScheduleHeader_tv;
    TextInputLayout mDate_til, mTime_til, mFirstName_til, mLastName_til, mState_til, mStreetAddress_til, mZipCode_til, mMobileNumber_til, mCity_til;
    EditText mInstructions_et;
    Button mReviewOrder_btn;
    CheckedTextView mUseDeliveryAddress_ctv, mDelivery_ctv, mPickup_ctv;
    /**
     * Set by checkValidation when any field fails; reset at the start of each validation run.
     */
    boolean isError = false;
    LinearLayout mDeliveryAddress_lyt, mDriverInstruction_lyt, mDeliveryAndPick_lyt;
    SyvaDorAPI syvaDorAPI;
    /**
     * State names offered by the state picker, replaced by whichever billing or delivery-address
     * reply last carried a non-empty state list.
     */
    ArrayList<String> mBillingStatesList = new ArrayList<>();
    /**
     * Dates from the last successful windows reply, shown by the date popup; index i matches
     * deliveryTime.get(i).
     */
    ArrayList<String> mDateList = new ArrayList<>();
    /**
     * Times for the currently chosen date, copied out of deliveryTime when a date is picked and
     * shown by the time popup.
     */
    ArrayList<String> mTimeList = new ArrayList<>();
    /**
     * One list of times per entry of mDateList, in the same order, so a picked date's position
     * selects its times.
     */
    ArrayList<List<String>> deliveryTime = new ArrayList<>();
    Preferences mPreferences;
    User mUser;
    FillOrderDetails mFillOrderDetails;
    /**
     * Records which request ran last; onTryAgainButtonClick tests them in order and repeats the
     * first one that is true.
     */
    boolean isDelivery = false, isPickUp = false, isDeliveryAdd = false, isUpdateBilling = false;
    ProgressBar mProgressBar;
    /**
     * Cart received through the CART_DETAILS extra, forwarded to the review screen without change.
     */
    CartDetails mCartDetails = null;
    PromoCode mPromoCode;
    CustomLoadingProgressBar mCustomLoadingProgressBar;
    /**
     * Stored preference; when false the delivery/pickup toggle is hidden, pickup is forced and the
     * order is sent on as not a delivery.
     */
    boolean isDeliveryAvailable = false;
    /**
     * Modal dialog shown during the billing update; created in initViews and driven by
     * showAndHideProgressDialog.
     */
    ProgressDialog pd;

    /**
     * Returns the same layout that onCreate passes to setContentView.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_fill_order_delivery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initClickListeners because the listeners are attached to views
        // it looks up, and it also starts the delivery or pickup windows request; the billing
        // address request is started last and runs alongside it, using the full-screen loader
        // rather than mProgressBar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fill_order_delivery);
        initToolbar();
        setToolBarTitle(getString(R.string.fill_order));
        setToolBarTitleColor(Color.WHITE);
        setToolBarIcon(R.drawable.back);
        initViews();
        initClickListeners();
        setScreenName("Android-Fill Order");
        getBillingAddressDetails();
    }

    /**
     * Reads the intent extras and the stored user, looks up every view, and finally selects
     * delivery or pickup, which starts a network request.
     */
    void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extras cannot be unparcelled the error is only logged, leaving mCartDetails
            // and mPromoCode null for the review screen.
            try {
                mCartDetails = bundle.getParcelable("CART_DETAILS");
                mPromoCode = bundle.getParcelable("PROMO_CODE");
            } catch (Throwable e) {
                Utils.showLog("Throwable", e.getMessage());
            }
        }
        mContext = FillOrderActivity.this;
        mPreferences = new Preferences(mContext, getPackageName());
        if (mPreferences != null) {
            // mUser is still null at this point, so null is the fallback when no user is stored;
            // every request method then does nothing.
            mUser = mPreferences.getValueFromPreference("USER", mUser);
            isDeliveryAvailable = mPreferences.getValueFromPreference("deliveryAvailable", false);
        }
        // Must exist before setDelivery or setPickup below, since both write orderType into it.
        mFillOrderDetails = new FillOrderDetails();
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);
        mDeliveryAddress_lyt = (LinearLayout) findViewById(R.id.delivery_address_lyt_id);
        mDriverInstruction_lyt = (LinearLayout) findViewById(R.id.driver_instructions_lyt_id);
        mDeliveryAndPick_lyt = (LinearLayout) findViewById(R.id.delivery_and_pick_lyt_id);
        mReviewOrder_btn = (Button) findViewById(R.id.fill_order_delivery_review_order_btn_id);
        mDate_til = (TextInputLayout) findViewById(R.id.fill_order_delivery_date_til_id);
        mTime_til = (TextInputLayout) findViewById(R.id.fill_order_delivery_time_til_id);
        mFirstName_til = (TextInputLayout) findViewById(R.id.fill_order_delivery_first_name_til_id);
        mLastName_til = (TextInputLayout) findViewById(R.id.fill_order_delivery_last_name_til_id);
        mState_til = (TextInputLayout) findViewById(R.id.fill_order_delivery_state_til_id);
        mStreetAddress_til = (TextInputLayout) findViewById(R.id.fill_order_delivery_street_address_til_id);
        mCity_til = (TextInputLayout) findViewById(R.id.fill_order_delivery_city_til_id);
        mZipCode_til = (TextInputLayout) findViewById(R.id.fill_order_delivery_zip_code_til_id);
        mMobileNumber_til = (TextInputLayout) findViewById(R.id.fill_order_delivery_mobile_number_til_id);
        mInstructions_et = (EditText) findViewById(R.id.fill_order_delivery_instructions_et_id);
        mDeliveryAddress_tv = (TextView) findViewById(R.id.fill_order_delivery_delivery_address_tv_id);
        mCustomLoadingProgressBar = (CustomLoadingProgressBar) findViewById(R.id.custom_loader_id);
        // The saved delivery address text is shown only for a stored user that has a current
        // address; otherwise the label is blank.
        if (mUser != null && mUser.currentAddress != null) {
            mDeliveryAddress_tv.setText(mPreferences.getValueFromPreference("DELIVERY_ADDRESS", ""));
        } else {
            mDeliveryAddress_tv.setText("");
        }
        mScheduleHeader_tv = (TextView) findViewById(R.id.schedule_id);
        mEdit_tv = (TextView) findViewById(R.id.fill_order_delivery_edit_delivery_address_tv_id);
        mUseDeliveryAddress_ctv = (CheckedTextView) findViewById(R.id.fill_order_delivery_use_delivery_address_ctv_id);
        mDelivery_ctv = (CheckedTextView) findViewById(R.id.delivery_id);
        mPickup_ctv = (CheckedTextView) findViewById(R.id.pickup_id);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_indeterminate_id);
        // Runs after all lookups because setDelivery and setPickup touch the check views, the date
        // and time inputs and the schedule header.
        if (isDeliveryAvailable) {
            mDeliveryAndPick_lyt.setVisibility(View.VISIBLE);
            setDelivery();
        } else {
            mDeliveryAndPick_lyt.setVisibility(View.GONE);
            setPickup();
        }
    }

    public void initClickListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mEdit_tv.setOnClickListener(this);
        mReviewOrder_btn.setOnClickListener(this);
        // TYPE_NULL stops the soft keyboard from opening, so touching the date field only opens
        // the popup of server dates.
        mDate_til.getEditText().setInputType(InputType.TYPE_NULL);
        mDate_til.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                // Only ACTION_UP opens the popup and consumes the event; other actions return
                // false so the view handles them normally.
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        showDatePopMenu(v);
                        // The time is cleared as soon as the date popup opens, because the valid
                        // times depend on which date is chosen.
                        mTime_til.getEditText().setText("");
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        mTime_til.getEditText().setInputType(InputType.TYPE_NULL);
        mTime_til.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        showTimePopMenu(v);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // The click handler flips the check state itself: unchecking blanks and re-enables the
        // address fields, while checking fetches the saved delivery address from the server to
        // fill them. The choice is stored as the string "yes" or "no".
        mUseDeliveryAddress_ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUseDeliveryAddress_ctv.isChecked()) {
                    mFillOrderDetails.isDeliveryAddress = "no";
                    mUseDeliveryAddress_ctv.setChecked(false);
                    clearAllFields();
                } else {
                    mFillOrderDetails.isDeliveryAddress = "yes";
                    mUseDeliveryAddress_ctv.setChecked(true);
                    getDeliveryAddress();
                }
            }
        });
        mDelivery_ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already selected does nothing, so the chosen date and
                // time are not cleared and no new request is made.
                if (!mDelivery_ctv.isChecked()) {
                    setDelivery();
                }
            }
        });
        mPickup_ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPickup_ctv.isChecked()) {
                    setPickup();
                }
            }
        });
        // Opens a dialog of state names; the list is sorted in place first, so the clicked index
        // `which` refers to the same sorted list used by the adapter.
        mState_til.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Collections.sort(mBillingStatesList);
                    ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line, mBillingStatesList);
                    new AlertDialog.Builder(mContext).setTitle(getString(R.string.select_state)).setAdapter(adapter_state, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String state = mBillingStatesList.get(which);
                            mState_til.getEditText().setText(state);
                        }
                    }).show();
                } catch (Exception e) {
                    Utils.showToastMessage(mContext, getString(R.string.no_state_found));
                }
            }
        });
    }

    /**
     * Shows nothing while mDateList is empty, for example before a windows reply has arrived.
     */
    public void showDatePopMenu(View view) {
        if (mDateList != null && mDateList.size() > 0) {
            PopupMenu popupMenu = new PopupMenu(mContext, view);
            for (String date : mDateList) {
                popupMenu.getMenu().add(date);
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The title's position in mDateList selects the matching time list; for
                    // example, picking the second date (pos 1) loads deliveryTime.get(1) into
                    // mTimeList. If the title is not found, the time list is left as it was but
                    // the date is still shown.
                    int pos = mDateList.indexOf(item.getTitle());
                    if (pos > -1) {
                        if (deliveryTime.get(pos) != null) {
                            mTimeList.clear();
                            mTimeList.addAll(deliveryTime.get(pos));
                            // Moves focus to the instructions field after a date has been chosen.
                            mInstructions_et.requestFocus();
                        }
                    }
                    mDate_til.getEditText().setText(item.getTitle());
                    return true;
                }
            });
            popupMenu.show();
        }
    }

    /**
     * Lists the times loaded by the last date pick; nothing is shown while that list is empty.
     */
    public void showTimePopMenu(View view) {
        if (mTimeList != null && mTimeList.size() > 0) {
            PopupMenu popupMenu = new PopupMenu(mContext, view);
            for (String time : mTimeList) {
                popupMenu.getMenu().add(time);
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    mTime_til.getEditText().setText(item.getTitle());
                    return true;
                }
            });
            popupMenu.show();
        }
    }

    @Override
    public void onClick(View v) {
        // The Edit link opens the delivery-information screen; Review saves the billing address
        // only after every field passes validation, and the review screen opens from the update's
        // reply.
        switch (v.getId()) {
            case R.id.fill_order_delivery_edit_delivery_address_tv_id:
                goToDeliveryInformationScreen(mUser);
                break;
            case R.id.fill_order_delivery_review_order_btn_id:
                if (checkValidation()) {
                    updateBillingAddressDetails();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bundles the cart, promo code and collected details under the keys the review screen reads;
     * the incoming extras use the same cart and promo keys.
     */
    public void goToReviewOrderScreen() {
        Intent intent = new Intent(mContext, ReviewOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("CART_DETAILS", mCartDetails);
        bundle.putParcelable("PROMO_CODE", mPromoCode);
        // isDelivery is the string "true" only when delivery is offered and the delivery option is
        // checked; for example, with isDeliveryAvailable false it is "false" whatever is checked.
        if (isDeliveryAvailable) {
            if (mDelivery_ctv.isChecked()) {
                mFillOrderDetails.isDelivery = "true";
            } else {
                mFillOrderDetails.isDelivery = "false";
            }
        } else {
            mFillOrderDetails.isDelivery = "false";
        }
        bundle.putParcelable("FILL_ORDER", mFillOrderDetails);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);

    }

    /**
     * Checks every field instead of stopping at the first failure, so all errors show at once;
     * each failure requests focus in turn, so focus ends on the last failing field in this order
     * (city is checked last). Returns true only when no check failed.
     */
    public boolean checkValidation() {
        isError = false;
        // If any view is missing, nothing is read and the order cannot proceed.
        if (mDate_til != null && mTime_til != null && mFirstName_til != null && mLastName_til != null && mState_til != null && mStreetAddress_til != null && mCity_til != null && mZipCode_til != null && mMobileNumber_til != null && mInstructions_et != null) {
            String date = mDate_til.getEditText().getText().toString();
            String time = mTime_til.getEditText().getText().toString();
            String firstName = mFirstName_til.getEditText().getText().toString();
            String lastName = mLastName_til.getEditText().getText().toString();
            String billAddress = mStreetAddress_til.getEditText().getText().toString();
            String zipCode = mZipCode_til.getEditText().getText().toString();
            String mobileNo = mMobileNumber_til.getEditText().getText().toString();
            String instructions = mInstructions_et.getText().toString();
            String state = mState_til.getEditText().getText().toString();
            String city = mCity_til.getEditText().getText().toString();
            // Instructions are optional; when empty, the value already in mFillOrderDetails is
            // left as it was.
            if (instructions != null && instructions.length() > 0) {
                mFillOrderDetails.instructions = instructions;
            }
            // The delivery address label is copied whether the order is for delivery or pickup.
            mFillOrderDetails.deliveryAddress = mDeliveryAddress_tv.getText().toString();
            // Attaches a TextInputLayoutWatcher to each validated field before the checks run.
            mDate_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mDate_til, mContext));
            mTime_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mTime_til, mContext));
            mFirstName_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mFirstName_til, mContext));
            mLastName_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mLastName_til, mContext));
            mState_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mState_til, mContext));
            mStreetAddress_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mStreetAddress_til, mContext));
            mCity_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mCity_til, mContext));
            mZipCode_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mZipCode_til, mContext));
            mMobileNumber_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mMobileNumber_til, mContext));
            if (!Utils.validateName(date)) {
                mDate_til.setErrorEnabled(true);
                mDate_til.setError(getString(R.string.date_req));
                mDate_til.requestFocus();
                isError = true;
            } else {
                // Only values that pass are written to mFillOrderDetails; a failed field keeps
                // whatever value that object held before.
                mFillOrderDetails.date = date;
                mDate_til.setErrorEnabled(false);
            }
            if (!Utils.validateName(time)) {
                mTime_til.setErrorEnabled(true);
                mTime_til.setError(getString(R.string.time_req));
                mTime_til.requestFocus();
                isError = true;
            } else {
                mFillOrderDetails.time = time;
                mTime_til.setErrorEnabled(false);
            }
            if (!Utils.validateName(firstName)) {
                mFirstName_til.setErrorEnabled(true);
                mFirstName_til.setError(getString(R.string.first_name_req));
                mFirstName_til.requestFocus();
                isError = true;
            } else {
                mFillOrderDetails.firstName = firstName;
                mFirstName_til.setErrorEnabled(false);
            }
            if (!Utils.validateName(lastName)) {
                mLastName_til.setErrorEnabled(true);
                mLastName_til.setError(getString(R.string.last_name_req));
                mLastName_til.requestFocus();
                isError = true;
            } else {
                mFillOrderDetails.lastName = lastName;
                mLastName_til.setErrorEnabled(false);
            }
            if (!Utils.validateName(billAddress)) {
                mStreetAddress_til.setErrorEnabled(true);
                mStreetAddress_til.setError(getString(R.string.street_address_req));
                mStreetAddress_til.requestFocus();
                isError = true;
            } else {
                mFillOrderDetails.billAddress = billAddress;
                mStreetAddress_til.setErrorEnabled(false);
            }
            if (!Utils.validateZipcode(zipCode)) {
                mZipCode_til.setErrorEnabled(true);
                mZipCode_til.setError(getString(R.string.zip_code_required));
                mZipCode_til.requestFocus();
                isError = true;
            } else {
                mFillOrderDetails.zipCode = zipCode;
                mZipCode_til.setErrorEnabled(false);
            }
            if (!Utils.validatePhone(mobileNo)) {
                mMobileNumber_til.setErrorEnabled(true);
                mMobileNumber_til.setError(getString(R.string.mobile_number_req));
                mMobileNumber_til.requestFocus();
                isError = true;
            } else {
                mFillOrderDetails.mobileNo = mobileNo;
                mMobileNumber_til.setErrorEnabled(false);
            }
            if (!Utils.validateName(state)) {
                mState_til.setErrorEnabled(true);
                mState_til.setError(getString(R.string.state_required));
                mState_til.requestFocus();
                isError = true;
            } else {
                mFillOrderDetails.state = state;
                mState_til.setErrorEnabled(false);
            }
            if (!Utils.validateName(city)) {
                mCity_til.setErrorEnabled(true);
                mCity_til.setError(getString(R.string.city_required));
                mCity_til.requestFocus();
                isError = true;
            } else {
                mFillOrderDetails.city = city;
                mCity_til.setErrorEnabled(false);
            }
            if (!isError) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    /**
     * Shows the delivery address and driver-instruction sections, blanks the date and time because
     * delivery windows differ from pickup ones, and marks delivery as the action to retry before
     * requesting delivery windows.
     */
    public void setDelivery() {
        mPickup_ctv.setChecked(false);
        mDelivery_ctv.setChecked(true);
        mDeliveryAddress_lyt.setVisibility(View.VISIBLE);
        mDriverInstruction_lyt.setVisibility(View.VISIBLE);
        // The old dates stay in mDateList until the new windows reply replaces them.
        mTime_til.getEditText().setText("");
        mDate_til.getEditText().setText("");
        mScheduleHeader_tv.setText(getString(R.string.delivery_schedule));
        isPickUp = false;
        isDelivery = true;
        // orderType is the localized resource text, not a fixed code.
        mFillOrderDetails.orderType = getString(R.string.delivery);
        getUpcomingDeliveryWindows();
    }

    /**
     * Mirror of setDelivery for pickup: hides the address and instruction sections, blanks the
     * date and time, marks pickup for retry and requests pickup windows.
     */
    public void setPickup() {
        mPickup_ctv.setChecked(true);
        mDelivery_ctv.setChecked(false);
        mDeliveryAddress_lyt.setVisibility(View.GONE);
        mDriverInstruction_lyt.setVisibility(View.GONE);
        mScheduleHeader_tv.setText(getString(R.string.pickup_schedule));
        mTime_til.getEditText().setText("");
        mDate_til.getEditText().setText("");
        isPickUp = true;
        isDelivery = false;
        mFillOrderDetails.orderType = getString(R.string.pick_up);
        getUpcomingPickupWindows();

    }

    /**
     * When connected, leaves only isDeliveryAdd set so a retry repeats this fetch; when offline,
     * the flags are not changed here.
     */
    public void getDeliveryAddress() {
        if (Utils.hasNetworkConnection(mContext)) {
            isDeliveryAdd = true;
            isDelivery = false;
            isPickUp = false;
            isUpdateBilling = false;
            getDeliveryAddressTask();
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
        }
    }

    /**
     * Builds the request as a JSON string with the method name, the user's id and key, and device
     * details, and sends it with the application's REST adapter. Nothing is sent when there is no
     * user.
     */
    public void getDeliveryAddressTask() {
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
            mProgressBar.setVisibility(View.VISIBLE);
            // A new API proxy is created from the shared REST adapter for each call.
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.getDeliveryAddress(DeliveryInfoDetails.toString(), new Callback<DeliveryAddress>() {

                    @Override
                    public void success(DeliveryAddress deliveryAddressResponse, Response response) {
                        // Calls the DeliveryAddress overload of onSuccess; the overload is chosen
                        // by the reply's type.
                        onSuccess(deliveryAddressResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mProgressBar.setVisibility(View.GONE);
                        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), FillOrderActivity.this);
                    }
                });
            }
        }
    }

    /**
     * The reply code arrives as a string and is converted to an int: 200 fills the form, 206 shows
     * a session message and calls goToSignInScreen, any other code shows a snackbar whose retry
     * goes through onTryAgainButtonClick. A null reply only hides the progress bar.
     */
    public void onSuccess(DeliveryAddress deliveryAddressResponse) {
        mProgressBar.setVisibility(View.GONE);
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
                    Utils.showSnackBar(mContext, mCoordinatorLayout, deliveryAddressResponse.message, FillOrderActivity.this);
                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), FillOrderActivity.this);
                }
            }
        }
    }

    @Override
    public void onTryAgainButtonClick(View v) {
        if (isDelivery) {
            setDelivery();
        } else if (isPickUp) {
            setPickup();
        } else if (isDeliveryAdd) {
            getDeliveryAddress();
        } else if (isUpdateBilling) {
            updateBillingAddressDetails();
        }
    }

    /**
     * Each null field in the reply blanks its input, so values from an earlier billing fill are
     * not left behind.
     */
    public void setDeliveryAddress(DeliveryAddress getDeliveryAddressResponse) {
        if (getDeliveryAddressResponse != null) {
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
                mMobileNumber_til.getEditText().setText(getDeliveryAddressResponse.deliveryMobile);
            } else {
                mMobileNumber_til.getEditText().setText("");
            }
            // The state list is replaced only when the reply carries a non-empty list; otherwise
            // the earlier list stays. Entries with a null name are skipped.
            if (getDeliveryAddressResponse.deliveryStatesList != null && getDeliveryAddressResponse.deliveryStatesList.size() > 0) {
                mBillingStatesList.clear();
                for (DeliveryState deliveryState : getDeliveryAddressResponse.deliveryStatesList) {
                    if (deliveryState.stateName != null) {
                        mBillingStatesList.add(deliveryState.stateName);
                    }
                }
            }
        }
    }

    /**
     * When offline, the snackbar's retry comes back through onTryAgainButtonClick, which calls
     * setPickup again because setPickup has set isPickUp.
     */
    public void getUpcomingPickupWindows() {
        if (Utils.hasNetworkConnection(mContext)) {
            getUpcomingPickupWindowsTask();
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
        }
    }

    /**
     * Same request shape as the delivery-address call plus storeID, the user's home store id; the
     * reply goes to onSuccess(DateAndTime) and a transport failure goes to onFail with the generic
     * message.
     */
    public void getUpcomingPickupWindowsTask() {
        if (mUser != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            JSONObject DeliveryInfoDetails = new JSONObject();
            try {
                DeliveryInfoDetails.put("method", "getUpcomingPickupWindows");
                DeliveryInfoDetails.put("userID", mUser.userID);
                DeliveryInfoDetails.put("storeID", mUser.fkHomestoreID);
                DeliveryInfoDetails.put("key", mUser.key);
                DeliveryInfoDetails.put("deviceType", "Android");
                DeliveryInfoDetails.put("appVersion", "2.1");
                DeliveryInfoDetails.put("deviceId", Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mProgressBar.setVisibility(View.VISIBLE);
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.getUpcomingPickupWindows(DeliveryInfoDetails.toString(), new Callback<DateAndTime>() {

                    @Override
                    public void success(DateAndTime dateAndTimeResponse, Response response) {
                        onSuccess(dateAndTimeResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onFail(getString(R.string.oops_something_wrong));
                    }
                });
            }
        }
    }

    /**
     * Shared by the pickup and delivery windows requests: 200 loads the lists, 206 shows a session
     * message and calls goToSignInScreen, and any other code or a null reply goes to onFail with
     * the server message or the generic one.
     */
    public void onSuccess(DateAndTime dateAndTimeResponse) {
        mProgressBar.setVisibility(View.GONE);
        if (dateAndTimeResponse != null) {
            if (Utils.convertStringToInt(dateAndTimeResponse.code) == 200) {
                setDateAndTime(dateAndTimeResponse);
            } else if (Utils.convertStringToInt(dateAndTimeResponse.code) == 206) {
                if (dateAndTimeResponse.message != null && dateAndTimeResponse.message.length() > 0) {
                    Utils.showToastMessage(mContext, dateAndTimeResponse.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else {
                if (dateAndTimeResponse.message != null && dateAndTimeResponse.message.length() > 0) {
                    onFail(dateAndTimeResponse.message);
                } else {
                    onFail(getString(R.string.oops_something_wrong));
                }
            }
        } else {
            onFail(getString(R.string.oops_something_wrong));
        }
    }

    /**
     * Hides the progress bar and shows a snackbar whose retry runs onTryAgainButtonClick; a null
     * message falls back to the generic text.
     */
    public void onFail(String msg) {
        mProgressBar.setVisibility(View.GONE);
        if (msg != null) {
            Utils.showSnackBar(mContext, mCoordinatorLayout, msg, this);
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }
    }

    /**
     * Both pickup and delivery replies carry their windows in deliveryWindows. The date and time
     * lists are replaced together only when both are non-empty, keeping them index-aligned; for
     * example, dates [d0, d1] with times [[a, b], [c]] give d1 the single time c. Otherwise the
     * lists are left unchanged and a snackbar is shown.
     */
    public void setDateAndTime(DateAndTime dateAndTimeResponse) {
        if (dateAndTimeResponse != null) {
            if (dateAndTimeResponse.deliveryWindows != null && dateAndTimeResponse.deliveryWindows.deliveryDates != null && dateAndTimeResponse.deliveryWindows.deliveryDates.size() > 0 && dateAndTimeResponse.deliveryWindows.deliveryTime != null && dateAndTimeResponse.deliveryWindows.deliveryTime.size() > 0) {
                mDateList.clear();
                mDateList.addAll(dateAndTimeResponse.deliveryWindows.deliveryDates);
                deliveryTime.clear();
                deliveryTime.addAll(dateAndTimeResponse.deliveryWindows.deliveryTime);
            } else {
                if (dateAndTimeResponse.message != null && dateAndTimeResponse.message.length() > 0) {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, dateAndTimeResponse.message, this);
                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }
            }
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }
    }

    /**
     * Delivery counterpart of getUpcomingPickupWindows; an offline retry comes back to setDelivery
     * through isDelivery.
     */
    public void getUpcomingDeliveryWindows() {
        if (Utils.hasNetworkConnection(mContext)) {
            getUpcomingDeliveryWindowsTask();
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
        }
    }

    /**
     * Identical to the pickup request except for the method name; the reply is handled by the same
     * onSuccess(DateAndTime) and onFail.
     */
    public void getUpcomingDeliveryWindowsTask() {
        if (mUser != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            JSONObject DeliveryInfoDetails = new JSONObject();
            try {
                DeliveryInfoDetails.put("method", "getUpcomingDeliveryWindows");
                DeliveryInfoDetails.put("userID", mUser.userID);
                DeliveryInfoDetails.put("storeID", mUser.fkHomestoreID);
                DeliveryInfoDetails.put("key", mUser.key);
                DeliveryInfoDetails.put("deviceType", "Android");
                DeliveryInfoDetails.put("appVersion", "2.1");
                DeliveryInfoDetails.put("deviceId", Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mProgressBar.setVisibility(View.VISIBLE);
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.getUpcomingDeliveryWindows(DeliveryInfoDetails.toString(), new Callback<DateAndTime>() {

                    @Override
                    public void success(DateAndTime dateAndTimeResponse, Response response) {
                        onSuccess(dateAndTimeResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onFail(getString(R.string.oops_something_wrong));
                    }
                });
            }
        }
    }

    /**
     * Passes the current user under the USER key to the screen that edits delivery information.
     */
    public void goToDeliveryInformationScreen(User user) {
        Intent intent = new Intent(this, ChangeDeliveryInformationActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("USER", user);
        intent.putExtras(b);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Blanks and re-enables the seven address inputs; date, time and instructions are left as they
     * are.
     */
    public void clearAllFields() {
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
        mMobileNumber_til.getEditText().setEnabled(true);
        mMobileNumber_til.getEditText().setText("");
    }

    /**
     * Fills the form from the saved billing address and hides the full-screen loader; billingPhone
     * goes into the mobile field. Reached only for a 200 reply. A null argument keeps the loader
     * visible with a no-data message.
     */
    public void setBillingAddress(BillingAddress getBillingAddressResponse) {
        if (getBillingAddressResponse != null) {
            mCustomLoadingProgressBar.setVisibility(View.GONE);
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
                mMobileNumber_til.getEditText().setText(getBillingAddressResponse.billingPhone);
            } else {
                mMobileNumber_til.getEditText().setText("");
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
            // As with the delivery address, the state list is replaced only when the reply has a
            // non-empty list, and null names are skipped.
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
     * Called from onCreate and from the retry offered by onSuccess(BillingAddress); when offline,
     * the full-screen loader shows its no-internet state instead of the form.
     */
    public void getBillingAddressDetails() {
        if (Utils.hasNetworkConnection(mContext)) {
            getBillingAddressDetailsTask();
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showNoInternet();
        }
    }

    /**
     * Shows the full-screen loader with a loading message, then sends the billing-address request;
     * a reply goes to onSuccess(BillingAddress) and a transport failure goes to onBillingFail.
     * Nothing happens without a user.
     */
    public void getBillingAddressDetailsTask() {
        if (mUser != null) {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showProgressBarWithMessage(getString(R.string.loading));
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
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.getBillingAddress(BillingDetails.toString(), new Callback<BillingAddress>() {

                    @Override
                    public void success(BillingAddress getBillingAddressResponse, Response response) {
                        onSuccess(getBillingAddressResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onBillingFail();
                    }
                });
            }
        }
    }

    /**
     * 200 fills the form, 206 shows a session message and calls goToSignInScreen; other codes hide
     * the loader and show the server message in a long snackbar, or a generic snackbar whose own
     * retry re-fetches the billing address without going through the flags. A null reply shows the
     * no-data message.
     */
    public void onSuccess(BillingAddress getBillingAddressResponse) {
        if (getBillingAddressResponse != null) {
            if (Utils.convertStringToInt(getBillingAddressResponse.code) == 200) {
                setBillingAddress(getBillingAddressResponse);
            } else if (Utils.convertStringToInt(getBillingAddressResponse.code) == 206) {
                if (getBillingAddressResponse.message != null && getBillingAddressResponse.message.length() > 0) {
                    Utils.showToastMessage(mContext, getBillingAddressResponse.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else {
                mCustomLoadingProgressBar.setVisibility(View.GONE);
                if (getBillingAddressResponse.message != null && getBillingAddressResponse.message.length() > 0) {
                    Utils.showLongSnackBar(mContext, mCoordinatorLayout, getBillingAddressResponse.message);
                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), new OnTryAgainButtonClickListener() {
                        @Override
                        public void onTryAgainButtonClick(View v) {
                            getBillingAddressDetails();
                        }
                    });
                }
            }
        } else {
            mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
            mCustomLoadingProgressBar.showMessage(getString(R.string.no_data_found));
        }
    }

    /**
     * Leaves the full-screen loader covering the form with a generic error message after a
     * transport failure.
     */
    public void onBillingFail() {
        mCustomLoadingProgressBar.setVisibility(View.VISIBLE);
        mCustomLoadingProgressBar.showMessage(getString(R.string.oops_something_wrong));
    }


    /**
     * Reached from the Review button after validation passes and again from a snackbar retry.
     */
    public void updateBillingAddressDetails() {
        // Only this flag is left true, so try-again repeats the billing update rather than a
        // windows request.
        isUpdateBilling = true;
        isDelivery = false;
        isPickUp = false;
        isDeliveryAdd = false;
        if (Utils.hasNetworkConnection(mContext)) {
            updateBillingAddressDetailsTask();
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
        }
    }

    /**
     * Shows the dialog only when it is hidden and isDismiss is false, and dismisses it only when
     * it is showing and isDismiss is true; for example, a dismiss call while hidden does nothing,
     * so repeated calls neither stack nor fail.
     */
    private void showAndHideProgressDialog(boolean isDismiss) {
        if (pd != null) {
            if (!pd.isShowing() && !isDismiss) {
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
     * Opens the modal dialog, then sends the on-screen text of each address field under its
     * billing key along with the user's credentials and device details; ccNumber is sent as an
     * empty string. Both callbacks dismiss the dialog. Nothing is sent without a user.
     */
    public void updateBillingAddressDetailsTask() {
        if (mUser != null) {
            showAndHideProgressDialog(false);
            JSONObject BillingDetails = new JSONObject();
            try {
                BillingDetails.put("method", "updateBillingAddress");
                BillingDetails.put("userID", mUser.userID);
                BillingDetails.put("key", mUser.key);
                // The current field text is read again here rather than taken from
                // mFillOrderDetails; right after validation the two hold the same values.
                BillingDetails.put("billingFirstName", mFirstName_til.getEditText().getText());
                BillingDetails.put("billingLastName", mLastName_til.getEditText().getText());
                BillingDetails.put("billingZip", mZipCode_til.getEditText().getText());
                BillingDetails.put("billingPhone", mMobileNumber_til.getEditText().getText());
                BillingDetails.put("billingAddress", mStreetAddress_til.getEditText().getText());
                BillingDetails.put("billingState", mState_til.getEditText().getText());
                BillingDetails.put("billingCity", mCity_til.getEditText().getText());
                BillingDetails.put("ccNumber", "");
                BillingDetails.put("deviceType", "Android");
                BillingDetails.put("appVersion", "2.1");
                BillingDetails.put("deviceId", Utils.getDeviceId(mContext));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                syvaDorAPI.updateBillingAddress(BillingDetails.toString(), new Callback<BillingAddress>() {

                    @Override
                    public void success(BillingAddress getBillingAddressResponse, Response response) {
                        onUpdateBillingSuccess(getBillingAddressResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onUpdateBillingFail();
                    }
                });
            }
        }
    }

    /**
     * The review screen opens only after the server accepts the update with code 200; 206 shows a
     * session message and calls goToSignInScreen. Other codes keep isUpdateBilling set for a later
     * retry and show the server message or a generic snackbar. A null reply only closes the
     * dialog.
     */
    public void onUpdateBillingSuccess(BillingAddress getBillingAddressResponse) {
        showAndHideProgressDialog(true);
        mProgressBar.setVisibility(View.GONE);
        if (getBillingAddressResponse != null) {
            if (Utils.convertStringToInt(getBillingAddressResponse.code) == 200) {
                goToReviewOrderScreen();
            } else if (Utils.convertStringToInt(getBillingAddressResponse.code) == 206) {
                if (getBillingAddressResponse.message != null && getBillingAddressResponse.message.length() > 0) {
                    Utils.showToastMessage(mContext, getBillingAddressResponse.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else {
                if (getBillingAddressResponse.message != null && getBillingAddressResponse.message.length() > 0) {
                    isUpdateBilling = true;
                    isDeliveryAdd = false;
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getBillingAddressResponse.message);
                } else {
                    isUpdateBilling = true;
                    isDeliveryAdd = false;
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }
            }
        }
    }

    /**
     * On a transport failure, closes the dialog and offers a retry that resends the billing update
     * through onTryAgainButtonClick.
     */
    public void onUpdateBillingFail() {
        showAndHideProgressDialog(true);
        isUpdateBilling = true;
        isDeliveryAdd = false;
        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
    }

}
