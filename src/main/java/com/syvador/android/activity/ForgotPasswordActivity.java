/*
 * Lets a user ask for a password reset by email. A tap on the submit button, or the retry action
 * on a snackbar, runs submit. Submit hides the keyboard, validates the email field and checks for
 * a network connection. It then builds a JSON request and posts it through an API proxy made from
 * the application's rest adapter. The Retrofit callback goes to onSuccess or onFail, and each of
 * them dismisses the progress dialog that was shown before the call. The views and dialog that
 * these methods share are set in initViews, which has to run before initClickListeners or submit.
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
import android.widget.Toast;

import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.helper.TextInputLayoutWatcher;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.DeliveryAddress;
import com.syvador.android.network.SyvaDorAPI;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener,OnTryAgainButtonClickListener {
    private Button mSubmit_btn;
    private TextInputLayout mEmail_til;
    Context mContext;
    SyvaDorAPI syvaDorAPI;
    /**
     * Created once in initViews and reused for every request, and showAndHideProgressDialog is the
     * only thing that shows or dismisses it.
     */
    ProgressDialog pd;
    String email;
    boolean isWatched = false;
    CoordinatorLayout mCoordinatorLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);
        initToolbar();
        setToolBarTitle(getString(R.string.forgot_password_title));
        setToolBarIcon(R.drawable.back);
        setToolBarTitleColor(Color.WHITE);
        // initViews has to run before initClickListeners, because the listener is set on
        // mSubmit_btn and initViews is what looks it up; mToolbar comes from initToolbar above.
        initViews();
        initClickListeners();
        setScreenName("Android-Forgot password");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_forgot_password;
    }

    /**
     * this method is used for initializing all views
     */

    private void initViews()
    {
        this.mContext = this;

        mSubmit_btn = (Button)findViewById(R.id.submit_id);
        mCoordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout_id) ;
        mEmail_til = (TextInputLayout)findViewById(R.id.forgot_password_email_til_id) ;
        pd = new ProgressDialog(this);
    }

    /**
     * This method is used for initializing click listeners to all views
     */
    public void initClickListeners()
    {
        mSubmit_btn.setOnClickListener(this);

        // The toolbar's back arrow goes through onBackPressed, so it gets the same keyboard hiding
        // and exit animation as the hardware back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_id:
               submit();
                break;
        }

    }
    /**
     * this Method used for validate the required fields
     */
    public boolean checkValidation() {
        // Starts false and becomes true only when the field holds a non-empty string that
        // Utils.validateEmail accepts; a null mEmail_til returns false.
        boolean validation = false;
        if (mEmail_til != null) {
            // The watcher is added on the first check only, so the field keeps one.
            if (!isWatched) {
                isWatched = true;
                mEmail_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mEmail_til,mContext));
            }
            String email_str = mEmail_til.getEditText().getText().toString();
            // Empty text shows the email_req error and invalid text shows the email_not_vaild
            // error; in both cases the field takes focus so the user lands on it.
            if (email_str != null && email_str.length() > 0) {
                if (!Utils.validateEmail(email_str)) {
                    mEmail_til.setErrorEnabled(true);
                    mEmail_til.setError(getString(R.string.email_not_vaild));
                    mEmail_til.requestFocus();
                } else {
                    // Clears any error left from an earlier failed attempt before reporting
                    // success.
                    mEmail_til.setErrorEnabled(false);
                    validation = true;
                }
            } else {
                mEmail_til.setErrorEnabled(true);
                mEmail_til.setError(getString(R.string.email_req));
                mEmail_til.requestFocus();
            }
        }
        return validation;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.hideKeyboard(this);
        finish();
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    @Override
    public void onTryAgainButtonClick(View v) {
        // The snackbar retry runs the whole submit path again, so validation and the network check
        // repeat before any new request is sent.
        submit();
    }

    /**
     *  This method  is used to set params and calling forgot password web service
     */
    private void forgotPassword() {

        // Reads the field again instead of taking the validated string, so it relies on submit
        // having just checked the field.
        email = mEmail_til.getEditText().getText().toString();
        if(email!=null) {
            // The body sent is the string form of
            // {"method":"forgotPassword","auth":{"userEmail":email,"deviceType":"Android","appVersion":"2.1"}}.
            JSONObject data = new JSONObject();
            JSONObject ForgotPasswordDetails = new JSONObject();
            try {
                data.put("userEmail", email);
                data.put("deviceType", "Android");
                data.put("appVersion", "2.1");
                ForgotPasswordDetails.put("method", "forgotPassword");
                ForgotPasswordDetails.put("auth", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Passing false shows the non-cancelable wait dialog, and onSuccess and onFail pass
            // true to dismiss it.
            showAndHideProgressDialog(false);
            // A new API proxy is created from the application's shared rest adapter on each
            // request.
            syvaDorAPI = ((SyvaDorApplication) getApplication()).restAdapter.create(SyvaDorAPI.class);
            if (syvaDorAPI != null) {
                // The response body is mapped to DeliveryAddress, and its code and message fields
                // decide what onSuccess does.
                syvaDorAPI.forgotPassword(ForgotPasswordDetails.toString(), new Callback<DeliveryAddress>() {
                    @Override
                    public void success(DeliveryAddress deliveryAddressResponse, Response response) {
                        onSuccess(deliveryAddressResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onFail();
                    }
                });
            }
        }
        else {
            Utils.showSnackBar(mContext, mCoordinatorLayout,getString(R.string.oops_something_wrong), this);
        }
    }

    /**
     * This method is to perform action on web service success
     *
     * @param deliveryAddress the web service response
     */
    public void onSuccess(DeliveryAddress deliveryAddress) {
        showAndHideProgressDialog(true);
        if (deliveryAddress != null) {
            // The code string is parsed with Utils.convertStringToInt, so "200" shows the server
            // message in a toast and leaves the screen through onBackPressed.
            if (Utils.convertStringToInt(deliveryAddress.code) == 200) {
                Toast.makeText(mContext,deliveryAddress.message,Toast.LENGTH_LONG).show();
                onBackPressed();
            } else if (Utils.convertStringToInt(deliveryAddress.code) == 206) {
                if (deliveryAddress.message != null && deliveryAddress.message.length() > 0) {
                    Utils.showToastMessage(mContext, deliveryAddress.message);
                } else {
                    Utils.showToastMessage(mContext, getString(R.string.session_expired));
                }
                goToSignInScreen();
            } else {
                // Any other code shows the server message in a snackbar with retry, and falls back
                // to the generic error text when the message is missing.
                if (deliveryAddress.message != null && deliveryAddress.message.length() > 0) {
                    Utils.showSnackBar(mContext, mCoordinatorLayout,deliveryAddress.message, this);
                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout,getString(R.string.oops_something_wrong), this);
                }
            }
        } else {
            // A null body counts as a failure and offers a retry.
            Utils.showSnackBar(mContext, mCoordinatorLayout,getString(R.string.oops_something_wrong), this);
        }
    }

    /**
     * This method is used for showing or dismissing the progress dialog
     */
    private void showAndHideProgressDialog(boolean isDismiss) {
        // Shows the dialog only when it is hidden and isDismiss is false, and dismisses it only
        // when it is showing and isDismiss is true; every other combination does nothing, so
        // repeated calls neither stack nor double-dismiss.
        if (pd != null) {
            if (!pd.isShowing() && !isDismiss) {
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.please_wait));
                pd.show();
            } else {
                if (pd.isShowing() && isDismiss) {
                    pd.dismiss();
                }
            }
        }

    }
    /**
     * This method is to perform action on web service fail
     */
    void onFail() {
        // Every RetrofitError ends up here with the same generic message, and the error itself is
        // not inspected.
        showAndHideProgressDialog(true);
        Utils.showSnackBar(mContext, mCoordinatorLayout,getString(R.string.oops_something_wrong), this);
    }

    void submit()
    {
        // Validation has to pass before the network check runs; with no connection a snackbar
        // appears, and its retry calls submit again.
        Utils.hideKeyboard(this);
        if(checkValidation()) {
            if(Utils.hasNetworkConnection(mContext))
                forgotPassword();

            else
                Utils.showSnackBar(mContext, mCoordinatorLayout,getString(R.string.no_internet_dialog_message), this);
        }
    }

}
