/*
 * Collects a sign-up form, validates it and posts a JSON registration request through the app's
 * Retrofit API, or registers straight from a Facebook or Google account. The sign-up button runs
 * signUp, then checkValidation (which copies every field into the string fields and marks errors),
 * then RegisterUser, whose reply reaches onSuccess or onFail. The social path runs through the
 * Facebook login callback, or through the Google sign-in result in onActivityResult followed by a
 * people load and onResult. Both reach setSocialDetails, which overwrites the same string fields
 * and calls RegisterUser directly, without checkValidation. Those string fields and mUserRegType
 * are state shared by both paths, so the last path to write them decides what is sent.
 */
package com.syvador.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.syvador.android.SyvaDorApplication;
import com.syvador.android.R;
import com.syvador.android.fragment.SelectDateFragment;
import com.syvador.android.helper.Preferences;
import com.syvador.android.helper.TextInputLayoutWatcher;
import com.syvador.android.helper.Utils;
import com.syvador.android.interfaces.OnTryAgainButtonClickListener;
import com.syvador.android.model.User;
import com.syvador.android.network.SyvaDorAPI;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignUpActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener, OnTryAgainButtonClickListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
        ResultCallback<People.LoadPeopleResult> {


    /**
     * Facebook SDK callback manager. onActivityResult passes every request code except the Google
     * sign-in and finish codes to it, which is how the login callback registered in signInFacebook
     * gets its result.
     */
    private CallbackManager callbackManager;

    // Request code used to invoke sign in user interactions.
    private static final int RC_SIGN_IN = 900;

    CoordinatorLayout mCoordinatorLayout;

    TextInputLayout mDOB_til;

    TextInputLayout mGender_til;

    TextInputLayout mEmail_til;

    TextInputLayout mPassword_til;

    TextInputLayout mConfirmPassword_til;

    TextInputLayout mFirstName_til;

    TextInputLayout mLastName_til;

    TextInputLayout mMobileNumber_til;

    TextInputLayout mZipcode_til;

    CheckedTextView mTermsAndPolicy_ctv;

    Button mSignUp_btn;

    Button mFacebook_btn;

    Button mGooglePlus_btn;

    /**
     * Request code for screens opened from here. When any of them returns, onActivityResult sets
     * RESULT_OK and finishes this screen too, whatever result code came back.
     */
    private static final  int FINISH_ACTIVITY= 1;

    /**
     * Holds the User stored under "USER" and supplies the latitude, longitude, city, state and zip
     * code sent with each registration.
     */
    Preferences preferences;
    /**
     * One progress dialog reused for every registration attempt; it is shown and hidden only
     * through showAndHideProgressDialog.
     */
    ProgressDialog pd;

    /**
     * Form values are written by checkValidation from the fields, by initViews from launch extras,
     * or by setSocialDetails from a profile, and read by RegisterUser and setDetails.
     * Bundle.getString yields null for a missing extra, and RegisterUser refuses to send while any
     * of them is null.
     */
    String password="";
    String dob="";
    String email = "";
    String confirmPassword = "";
    String firstName = "";
    String lastName = "";
    String zipCode = "";
    String mobileNumber = "";
    String gender="";
    /**
     * Reset at the start of each checkValidation and set by every failing check, so all fields are
     * checked and marked rather than stopping at the first.
     */
    boolean isError = false;
    /**
     * Stays true after the first validation, so later sign-up taps add no second set of watchers.
     */
    boolean isWatched = false;
    /**
     * True only when launched with IS_FROM_SIGNIN; only then are the extras copied into the form.
     */
    boolean isFromSigIn = false;

    /**
     * Filled from extras or by setSocialDetails; the provider not in use is set to "", so one of
     * the two is always sent empty after a social sign-in.
     */
    String mFacebookID ,mGoogleId;
    /**
     * Holds "normal", "facebook" or "google" once set. signUp turns null or blank into "normal",
     * and onSuccess reads it to decide whether to refill the form.
     */
    String mUserRegType;

    Context mContext;

    /**
     * User read from preferences at start. RegisterUser reads its userID, currentAddress and
     * fkHomestoreID, so a User must be stored under "USER" before a registration is sent.
     */
    User mUser;

    /**
     * Created anew from the application's shared RestAdapter on each registration.
     */
    SyvaDorAPI syvaDorAPI;

    /**
     * Auto-managed by this activity through enableAutoManage. It backs the sign-in intent and the
     * Plus people and person calls.
     */
    GoogleApiClient mGoogleApiClient;

    /**
     * The Facebook SDK is initialized before the layout and before initViews creates the callback
     * manager. initToolbar precedes the toolbar calls, and initViews must run before
     * initClickListeners because the listeners attach to the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_sign_up);

        initToolbar();

        //Set Toolbar Title
        setToolBarTitle(getString(R.string.sign_up));

        //Set Toolbar Title Color
        setToolBarTitleColor(Color.WHITE);

        //Set Toolbar Icon
        setToolBarIcon(R.drawable.back);

        initViews();

        initClickListeners();

        setScreenName("Android-Sign Up");
    }

    /**
     * Returns the same layout that onCreate passes to setContentView.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sign_up;
    }

    /**
     * Looks up the views and builds the terms text, the Facebook callback manager and the Google
     * client, then applies launch extras. The extras come last because setDetails writes into the
     * views found above.
     */
    public void initViews()
    {
        mContext = this;

        // Null when the screen is started without extras; the check further down skips prefilling
        // in that case.
        Bundle b = getIntent().getExtras();

        preferences = new Preferences(this, getPackageName());

        mUser = preferences.getValueFromPreference("USER", mUser);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);

        mEmail_til = (TextInputLayout) findViewById(R.id.email_text_input_layout_id);

        mPassword_til = (TextInputLayout)findViewById(R.id.password_text_input_layout_id);

        mConfirmPassword_til = (TextInputLayout)findViewById(R.id.confirm_password_text_input_layout_id);

        mZipcode_til = (TextInputLayout)findViewById(R.id.zipcode_text_input_layout_id);

        mMobileNumber_til = (TextInputLayout)findViewById(R.id.mobile_number_text_layout_id);

        mLastName_til = (TextInputLayout)findViewById(R.id.last_name_text_input_layout_id);

        mFirstName_til = (TextInputLayout)findViewById(R.id.first_name_text_input_layout_id);

        mDOB_til = (TextInputLayout)findViewById(R.id.dob_text_input_layout_id);

        mGender_til = (TextInputLayout)findViewById(R.id.gender_text_input_layout_id);

        pd = new ProgressDialog(this);


        mSignUp_btn = (Button) findViewById(R.id.signup_id);

        mFacebook_btn = (Button) findViewById(R.id.facebook_id);

        mGooglePlus_btn = (Button) findViewById(R.id.google_id);

        mTermsAndPolicy_ctv = (CheckedTextView) findViewById(R.id.terms_and_policy_id);

        setSpannableString();

        callbackManager = CallbackManager.Factory.create();

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(Scopes.PLUS_LOGIN))
                .requestScopes(new Scope(Scopes.PLUS_ME))
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Plus.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // A missing boolean reads as false, so a launch without this flag leaves the form empty
        // even if other extras are present.
        if (b != null) {
            isFromSigIn = b.getBoolean("IS_FROM_SIGNIN");
            if (isFromSigIn) {
                firstName = b.getString("FIRST_NAME");
                lastName = b.getString("LAST_NAME");
                email = b.getString("EMAIL");
                gender = b.getString("GENDER");
                dob = b.getString("DOB");
                mUserRegType = b.getString("USERREGTYPE");
                mFacebookID = b.getString("FACEBOOKID");
                mGoogleId = b.getString("GOOGLEID");
                // Besides filling the fields, setDetails hides both password layouts.
                // checkValidation checks passwords only while they are visible, so a prefilled
                // sign-up needs no password.
                setDetails();

            }
        }

    }



    /**
     * Wires the toolbar back arrow, the three sign-up buttons, the pickers for date and gender,
     * and the terms checkbox.
     */
    public void initClickListeners()
    {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSignUp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                signUp();

            }
        });

        mFacebook_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                signInFacebook();

            }
        });

        mGooglePlus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                signInGPlus();

            }
        });

        // TYPE_NULL keeps the soft keyboard from editing the field, so the date comes only from
        // the picker.
        mDOB_til.getEditText().setInputType(InputType.TYPE_NULL);

        mDOB_til.getEditText().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Acting only on ACTION_UP opens one picker per tap. Other actions return false so
                // the default touch handling still runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // The picker fragment is handed the field's EditText.
                    DialogFragment newFragment = new SelectDateFragment(mDOB_til.getEditText());

                    newFragment.show(getSupportFragmentManager(), "DatePicker");

                } else {
                    return false;
                }

                return true;
            }
        });

       // Same pattern as the date field: no keyboard input, and a tap opens the gender popup
       // instead.
       mGender_til.getEditText().setInputType(InputType.TYPE_NULL);

        mGender_til.getEditText().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    showPopMenu(v);

                } else {
                    return false;
                }

                return true;
            }
        });

        // Each tap flips the checked state. checkValidation will not pass while it is unchecked.
        mTermsAndPolicy_ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mTermsAndPolicy_ctv.isChecked())
                {
                    mTermsAndPolicy_ctv.setChecked(false);
                }
                else
                {
                    mTermsAndPolicy_ctv.setChecked(true);
                }
            }
        });


    }

    @Override
    protected void onStart() {

        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Adds the exit animation after the normal back handling. onSuccess leaves through here after
     * a registration, so that exit animates the same way.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }


    /**
     * Copies every field's text into the string fields, then runs every check without stopping, so
     * each bad field shows its own error. Each failing field requests focus in turn, so the last
     * failure in order keeps it. For example, if first name and zip code both fail, both show
     * errors and focus ends on zip code. Returns true only when no check failed.
     */
    public boolean checkValidation()
    {
        isError = false;

        // If any of these layouts was not found, nothing is read and the method falls through to
        // return false.
        if (mEmail_til != null && mPassword_til != null && mFirstName_til != null && mLastName_til != null &&
           mZipcode_til != null && mMobileNumber_til != null && mConfirmPassword_til != null) {

            email = mEmail_til.getEditText().getText().toString();
            password = mPassword_til.getEditText().getText().toString();
            confirmPassword = mConfirmPassword_til.getEditText().getText().toString();
            firstName = mFirstName_til.getEditText().getText().toString();
            lastName = mLastName_til.getEditText().getText().toString();
            zipCode = mZipcode_til.getEditText().getText().toString();
            mobileNumber = mMobileNumber_til.getEditText().getText().toString();
            gender = mGender_til.getEditText().getText().toString();
            dob = mDOB_til.getEditText().getText().toString();

            // The fields are watched from the first sign-up tap on, and only one watcher is
            // added to each.
            if(!isWatched)
            {
                isWatched = true;

                mEmail_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mEmail_til,mContext));

                mPassword_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mPassword_til,mContext));

                mConfirmPassword_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mConfirmPassword_til,mPassword_til,mContext));

                mFirstName_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mFirstName_til,mContext));

                mLastName_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mLastName_til,mContext));

                mZipcode_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mZipcode_til,mContext));

                mMobileNumber_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mMobileNumber_til,mContext));

                mGender_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mGender_til,mContext));

                mDOB_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mDOB_til,mContext));
            }


            // The same Utils.validateName check is applied to first name, last name, gender and
            // date of birth.
            if(Utils.validateName(firstName)==false)
            {
                mFirstName_til.setErrorEnabled(true);

                mFirstName_til.setError(getString(R.string.first_name_req));

                mFirstName_til.requestFocus();

                isError =true;
            }
            else
            {
                mFirstName_til.setErrorEnabled(false);
            }

            if(Utils.validateName(lastName)==false)
            {
                mLastName_til.setErrorEnabled(true);

                mLastName_til.setError(getString(R.string.last_name_req));

                mLastName_til.requestFocus();

                isError =true;
            }
            else
            {
                mLastName_til.setErrorEnabled(false);
            }

            // Unlike the other fields, a gender error does not move focus.
            if(Utils.validateName(gender)==false)
            {
                mGender_til.setErrorEnabled(true);

                mGender_til.setError(getString(R.string.gender_req));


                isError =true;
            }
            else
            {
                mGender_til.setErrorEnabled(false);
            }

            if(Utils.validateName(dob)==false)
            {
                mDOB_til.setErrorEnabled(true);

                mDOB_til.setError(getString(R.string.dob_req));

                mDOB_til.requestFocus();

                isError =true;
            }
            else
            {
                mDOB_til.setErrorEnabled(false);
            }

            // An empty email gets the "required" message; a non-empty one that fails validateEmail
            // gets the "not valid" message.
            if (email != null && email.length() > 0) {

                if (Utils.validateEmail(email) == false) {
                    mEmail_til.setErrorEnabled(true);

                    mEmail_til.setError(getString(R.string.email_not_vaild));

                    mEmail_til.requestFocus();

                    isError = true;
                } else {
                    mEmail_til.setErrorEnabled(false);
                }
            } else {
                mEmail_til.setErrorEnabled(true);

                mEmail_til.setError(getString(R.string.email_req));

                mEmail_til.requestFocus();

                isError = true;
            }


            // Runs only while the password layout is visible; setDetails hides it for prefilled
            // sign-ups.
            if (mPassword_til.getVisibility() == View.VISIBLE) {


                if (password != null && password.length() > 0) {

                    if (Utils.validatePassword(password) == false) {
                        mPassword_til.setErrorEnabled(true);

                        mPassword_til.setError(getString(R.string.password_more_characters));

                        mPassword_til.requestFocus();

                        isError = true;
                    } else {
                        mPassword_til.setErrorEnabled(false);
                    }

                } else {
                    mPassword_til.setErrorEnabled(true);

                    mPassword_til.setError(getString(R.string.password_req));

                    mPassword_til.requestFocus();

                    isError = true;
                }

            }



            // The confirmation is compared with the password read above. Its watcher also receives
            // the password layout, so it can compare while typing.
            if (mConfirmPassword_til.getVisibility() == View.VISIBLE) {


                if (confirmPassword != null && confirmPassword.length() > 0) {

                    if (Utils.validateConfirmPassword(password, confirmPassword) == false) {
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

            }


            if (mobileNumber != null && mobileNumber.length() > 0) {

                if (Utils.validatePhone(mobileNumber) == false) {
                    mMobileNumber_til.setErrorEnabled(true);

                    mMobileNumber_til.setError(getString(R.string.mobile_number_not_valid));

                    mMobileNumber_til.requestFocus();

                    isError = true;
                } else {
                    mMobileNumber_til.setErrorEnabled(false);
                }
            } else {
                mMobileNumber_til.setErrorEnabled(true);

                mMobileNumber_til.setError(getString(R.string.mobile_number_req));

                mMobileNumber_til.requestFocus();

                isError = true;
            }


            if (zipCode != null && zipCode.length() > 0) {

                if (Utils.validateZipcode(zipCode) == false) {
                    mZipcode_til.setErrorEnabled(true);

                    mZipcode_til.setError(getString(R.string.zipcode_no_valid));

                    mZipcode_til.requestFocus();

                    isError = true;
                } else {
                    mZipcode_til.setErrorEnabled(false);
                }
            } else {
                mZipcode_til.setErrorEnabled(true);

                mZipcode_til.setError(getString(R.string.zipcode_req));

                mZipcode_til.requestFocus();

                isError = true;
            }

            // A missing terms acceptance shows a toast instead of marking a field, but still fails
            // the validation.
            if(mTermsAndPolicy_ctv.isChecked()==false)
            {
                Toast.makeText(mContext,getString(R.string.accept_terms_policy),Toast.LENGTH_LONG).show();

                isError = true;
            }

            if(isError)
                return false;
            else
                return true;
        }

        // Reached only when a layout lookup above returned null.
        return false;
    }



    /**
     * The popup is anchored to the touched field, and the choice comes back through
     * onMenuItemClick because this activity is the listener.
     */
    public void  showPopMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(mContext, view);

        popupMenu.setOnMenuItemClickListener(this);

        popupMenu.inflate(R.menu.gender_pop_menu);

        popupMenu.show();
    }


    /**
     * Writes the localized male or female string into the gender field and consumes the click. If
     * watchers are attached, that write re-runs the field's watcher. Unknown items return false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_male:

                mGender_til.getEditText().setText(getString(R.string.male));

                return true;

            case R.id.action_female:

                mGender_til.getEditText().setText(getString(R.string.female));

                return true;

            default:

                return false;
        }
    }


    /**
     * Starts a login asking for profile, email and birthday, then registers the callback. The
     * result arrives later through onActivityResult and callbackManager, so the callback is in
     * place by then. A successful login continues in setSocialDetails(true); cancel and error both
     * show the generic snackbar.
     */
    public void signInFacebook()
    {

        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday"));

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                setSocialDetails(true);

            }


            @Override
            public void onCancel() {
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong));

            }

            @Override
            public void onError(FacebookException exception) {

                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong));

            }
        });

    }

    /**
     * Routes results three ways: Google sign-in, a child screen started with FINISH_ACTIVITY, or
     * everything else to the Facebook SDK. Any exception on these paths is printed instead of
     * ending the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == RC_SIGN_IN) {
                // Result of the sign-in screen started by signInGPlus; a failed result shows
                // nothing.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

                if (result.isSuccess()) {


                    GoogleSignInAccount acct = result.getSignInAccount();

                    // Only the email is taken from the account. Names, gender and birthday come
                    // from the Plus person once the people load reaches onResult and then
                    // setSocialDetails(false).
                    email = acct.getEmail();

                    Plus.PeopleApi.loadVisible(mGoogleApiClient, null)
                            .setResultCallback(this);

                }

            } else if(requestCode == FINISH_ACTIVITY)
            {
                // The child screen has returned, so this screen closes as well with RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
            else
            {
                // Any other request code belongs to the Facebook login started in signInFacebook.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }



    /**
     * Copies each non-null, non-blank value into its field and leaves the others as typed, then
     * hides both password layouts. It is called from initViews for prefilled launches and from
     * onSuccess after a 201 reply to a social sign-up.
     */
    public void setDetails()
    {
        if(email!=null)
        {
            if(email.trim().length()>0)
            {
                mEmail_til.getEditText().setText(email);
            }
        }

        if(firstName!=null)
        {
            if(firstName.trim().length()>0)
            {
                mFirstName_til.getEditText().setText(firstName);
            }
        }

        if(lastName!=null)
        {
            if(lastName.trim().length()>0)
            {
                mLastName_til.getEditText().setText(lastName);
            }
        }

        if(dob!=null)
        {
            // A birth date containing a comma is not shown at all. Any other non-blank value is
            // converted by changeDisplayFormatDate before display.
            if(!dob.contains(","))
            {
                if(dob.trim().length()>0)
                {
                    mDOB_til.getEditText().setText(Utils.changeDisplayFormatDate(dob));
                }
            }
        }

        if(gender!=null)
        {
            if(gender.trim().length()>0)
            {
                mGender_til.getEditText().setText(gender);
            }
        }

        // Once hidden, the password layouts are skipped by checkValidation, and RegisterUser sends
        // whatever password string is held.
        mPassword_til.setVisibility(View.GONE);

        mConfirmPassword_til.setVisibility(View.GONE);

    }


    /**
     * Stores the user in preferences and opens the delivery screen with FINISH_ACTIVITY, so this
     * screen closes when that one returns.
     */
    public void goToDeliveryInformationScreen(User user)
    {
        Intent intent = new Intent(this,DeliveryInformationActivity.class);

        Bundle b = new Bundle();

        b.putParcelable("USER", user);

        preferences.saveValueIntoPreference("USER", user);

        startActivityForResult(intent,FINISH_ACTIVITY);

        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);

    }


    /**
     * Builds the checkbox label from four pieces: intro text, a terms link, joining text and a
     * policy link. Each link is colored with colorPrimary and opens its page in a browser. Spans
     * are set on each piece from 0 to its length before appending, so their offsets do not depend
     * on the intro's length. SPAN_EXCLUSIVE_EXCLUSIVE keeps them from spreading to text added next
     * to them.
     */
    public void setSpannableString()
    {
        String text1 = getString(R.string.terms_txt);
        String text2 = getString(R.string.policy_txt);


        SpannableString spannableString1 = new SpannableString(text1);

        SpannableString spannableString2 = new SpannableString(text2);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                Utils.openBrowser("http://www.app-vendor.example/terms-of-use/",mContext);

            }
        };

        spannableString1.setSpan(clickableSpan1, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));

        spannableString1.setSpan(foregroundColorSpan1, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                Utils.openBrowser("http://www.app-vendor.example/privacy-policy/",mContext);

            }
        };

        spannableString2.setSpan(clickableSpan2, 0, text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));

        spannableString2.setSpan(foregroundColorSpan2, 0, text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(getString(R.string.terms_and_policy_txt1)+" ");

        builder.append(spannableString1);

        builder.append(" "+getString(R.string.terms_and_policy_txt2)+" ");

        builder.append(spannableString2);

        // SPANNABLE keeps the clickable and color spans on the displayed text.
        mTermsAndPolicy_ctv.setText(builder, TextView.BufferType.SPANNABLE);

        // Without LinkMovementMethod the clickable spans would not receive taps.
        mTermsAndPolicy_ctv.setMovementMethod(LinkMovementMethod.getInstance());

    }



    /**
     * Builds a nested JSON body. An inner "data" object holds the user fields, and an outer
     * envelope holds device details, the method name "userRegistration", location values from
     * preferences and the stored user's address and store. It then shows the progress dialog and
     * posts the body. Replies go to onSuccess, and transport or parse failures go to onFail.
     */
    private void RegisterUser() {


        // Any null value, such as a missing launch extra or a null profile name, stops the request
        // and shows the generic snackbar. Passing this as the listener lets its retry button run
        // signUp again.
        if(password!=null && dob!=null && email!=null && confirmPassword!=null && firstName!=null && lastName!=null && zipCode!=null
                && mobileNumber!=null && gender!=null) {


            JSONObject data = new JSONObject();

            JSONObject LoginDetails = new JSONObject();

            // A JSONException is only printed. The request is still sent with whatever keys were
            // added before it.
            try {
                data.put("userEmail", email);

                data.put("userPassword", password);

                data.put("deviceId", Utils.getDeviceId(mContext));

                data.put("userRegType", mUserRegType);

                data.put("userRegFacebookID", mFacebookID);

                data.put("userRegGoogleID", mGoogleId);

                data.put("userFirstName", firstName);

                data.put("userLastName", lastName);

                data.put("userMobile", mobileNumber);

                // The displayed date is converted to the API format, the reverse of setDetails.
                data.put("userDateOfBirth", Utils.changeApiFormatDate(dob));

                data.put("userZipcode", zipCode);

                // userID here, and deliveryAddress and storeID below, come from the User read from
                // preferences at start.
                data.put("userID", mUser.userID);


                LoginDetails.put("deviceId", Utils.getDeviceId(mContext));

                LoginDetails.put("deviceType", "Android");

                LoginDetails.put("appVersion", "2.1");

                LoginDetails.put("method","userRegistration");

                LoginDetails.put("data", data);

                // Each location value falls back to "" when nothing is stored under its key.
                LoginDetails.put("lat", preferences.getValueFromPreference("LATITUDE",""));

                LoginDetails.put("lng", preferences.getValueFromPreference("LONGITUDE",""));

                LoginDetails.put("city", preferences.getValueFromPreference("City",""));

                LoginDetails.put("state",  preferences.getValueFromPreference("State",""));

                LoginDetails.put("zipcode", preferences.getValueFromPreference("Zipcode",""));

                LoginDetails.put("deliveryAddress", mUser.currentAddress);

                LoginDetails.put("storeID", mUser.fkHomestoreID);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // false means show: the dialog appears unless it is already showing.
            showAndHideProgressDialog(false);

            syvaDorAPI = ((SyvaDorApplication)getApplication()).restAdapter.create(SyvaDorAPI.class);

            if (syvaDorAPI != null) {

                // The body goes as one JSON string. Retrofit's Callback delivers the parsed User
                // or the error.
                syvaDorAPI.RegisterUser(LoginDetails.toString(), new Callback<User>() {
                    @Override
                    public void success(User userResponse, Response response) {
                        onSuccess(userResponse);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onFail();
                    }
                });
            }
        }
        else
        {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong),this);
        }
    }

    /**
     * Hides the dialog, then branches on the numeric code in the reply. Code 200 stores the
     * returned user and leaves the screen. Code 201 shows the server message, and for a Facebook
     * or Google sign-up also refills the form. Any other code shows the server message. A null or
     * empty message falls back to the generic text, so a reply with code "500" and message ""
     * shows the generic snackbar. Every snackbar here passes this, so its retry button calls
     * signUp.
     */
    public void onSuccess(User userResponse) {

        showAndHideProgressDialog(true);

        if(userResponse!=null)
        {
            // The code arrives as a string and is converted by Utils.convertStringToInt before
            // comparing.
            if(Utils.convertStringToInt(userResponse.code) == 200)
            {
                preferences.saveValueIntoPreference("USER", userResponse);

                // Closes this screen with the exit animation added in onBackPressed.
                onBackPressed();
            }
            else if(Utils.convertStringToInt(userResponse.code) == 201)
            {
                if(userResponse.message!=null) {
                    if (userResponse.message.length() > 0) {
                        Utils.showSnackBar(mContext, mCoordinatorLayout, userResponse.message, this);
                    } else {
                        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                    }
                }
                else
                {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }

                // Only a Facebook or Google sign-up is filled in again from the account, with no
                // password to type; an e-mail sign-up keeps its password fields to correct.
                if(!"normal".equals(mUserRegType))
                {
                    setDetails();
                }

            }
            else
            {
                if(userResponse.message!=null) {
                    if (userResponse.message.length() > 0) {
                        Utils.showSnackBar(mContext, mCoordinatorLayout, userResponse.message, this);
                    } else {
                        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                    }
                }
                else
                {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }
            }
        }
        else
        {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }

    }

    /**
     * With isDismiss false it shows the dialog only if it is hidden; with true it dismisses only
     * if it is showing, so a repeated call does nothing. The dialog is not cancelable, so it stays
     * up until a reply arrives.
     */
    private void showAndHideProgressDialog(boolean isDismiss) {
        if (pd != null) {
            if (!pd.isShowing() && !isDismiss) {

                Utils.setProgressBarColor(pd, mContext);
                pd.setCancelable(false);
                pd.setMessage(getString(R.string.signing_up));
                pd.show();

            } else if (pd.isShowing() && isDismiss)
                pd.dismiss();
        }
    }


    /**
     * Called when the request itself fails. It hides the dialog and offers a retry that runs
     * signUp.
     */
    void onFail() {
        showAndHideProgressDialog(true);

        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);

    }

    /**
     * Entry point for both the sign-up button and the retry button. It hides any snackbar and the
     * keyboard, validates, checks the network, fills in a missing registration type and sends.
     * Nothing is sent when validation fails.
     */
    void signUp()
    {
        Utils.hideSnackBar();

        Utils.hideKeyboard(SignUpActivity.this);

        if(checkValidation())
        {
            if (Utils.hasNetworkConnection(mContext)) {


                // A type set by extras or by an earlier social attempt is kept; only null or blank
                // becomes "normal". After a Facebook attempt, a button sign-up is therefore sent
                // as "facebook".
                if(mUserRegType==null)
                {
                    mUserRegType = "normal";
                }
                else {
                    if (mUserRegType.trim().length() > 0) {
                        //do nothing
                    } else {
                        mUserRegType = "normal";
                    }
                }

                RegisterUser();
            } else {
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
            }
        }
    }

    @Override
    public void onTryAgainButtonClick(View v) {

        signUp();

    }


    /**
     * Connection failures get no handling here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The sign-in screen's result comes back to onActivityResult under RC_SIGN_IN.
     */
    private void signInGPlus() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * A people load also starts whenever the client connects, so onResult and the registration
     * that follows can run without the Google button being tapped.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (mGoogleApiClient.isConnected()) {

            Plus.PeopleApi.loadVisible(mGoogleApiClient, null)
                    .setResultCallback(this);

        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A successful people load continues with the Google branch of setSocialDetails; any other
     * status shows the generic snackbar.
     */
    @Override
    public void onResult(People.LoadPeopleResult peopleData) {
        if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {

            setSocialDetails(false);

        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong));
        }
    }


    /**
     * Fills the shared form fields from a social account and registers directly, without
     * checkValidation, so the terms checkbox is not required on this path. The Facebook branch
     * needs both a current access token and a profile. It takes the ID and names from the profile,
     * then reads email, gender and birthday in an asynchronous Graph request and registers from
     * its callback. The Google branch reads the current Plus person and registers at once.
     */
    private void setSocialDetails(boolean isFacebook)
    {
        if(isFacebook)
        {
            boolean enableButtons = AccessToken.getCurrentAccessToken() != null;

            Profile profile = Profile.getCurrentProfile();

            if (enableButtons && profile != null) {

                AccessToken accessToken = AccessToken.getCurrentAccessToken();

                mFacebookID = profile.getId();

                mGoogleId = "";

                lastName = profile.getLastName();

                firstName = profile.getFirstName();

                GraphRequest request = GraphRequest.newMeRequest(
                        accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object,GraphResponse response) {


                                // The email is cleared first, so a failed Graph request leaves no
                                // older address. A request that returns an error registers nothing
                                // and shows nothing.
                                email = "";

                                if (response.getError() == null) {
                                    // optString yields "" for a missing key, so a permission that
                                    // was not granted leaves an empty value rather than null.
                                    email = object.optString("email");

                                    gender = object.optString("gender");

                                    dob = object.optString("birthday");

                                    mUserRegType = "facebook";

                                    RegisterUser();
                                }
                            }
                        });

                request.executeAsync();

            }
            else
            {
                Utils.showLongSnackBar(mContext,mCoordinatorLayout, getString(R.string.unable_retrieve_details));
            }
        }
        else
        {
            if(Plus.PeopleApi.getCurrentPerson(mGoogleApiClient)!= null)
            {
                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);

                if(currentPerson!=null)
                {
                    mFacebookID = "";

                    mGoogleId = currentPerson.getId();

                    if(currentPerson.hasName())
                    {
                        lastName = currentPerson.getName().getFamilyName();
                        firstName = currentPerson.getName().getGivenName();
                    }

                    if(currentPerson.hasGender())
                    {
                        // Any gender other than MALE is stored as "female".
                        if(currentPerson.getGender() == Person.Gender.MALE)
                            gender = "male";
                        else
                            gender = "female";
                    }

                    if(currentPerson.hasBirthday())
                    {
                        // The birthday is stored as given. setDetails later skips it if it
                        // contains a comma, and RegisterUser converts it through
                        // changeApiFormatDate.
                        dob = currentPerson.getBirthday();
                    }

                    mUserRegType = "google";

                    RegisterUser();

                }
                else
                {
                    Utils.showLongSnackBar(mContext,mCoordinatorLayout, getString(R.string.unable_retrieve_details));
                }

            }
            else
            {
                Utils.showLongSnackBar(mContext,mCoordinatorLayout, getString(R.string.unable_retrieve_details));
            }
        }
    }


    /**
     * Stores the user and opens the dashboard with IS_FROM_SIGNIN and the user in its extras. It
     * uses FINISH_ACTIVITY so this screen closes when the dashboard returns.
     */
    public void goToDashBoardScreen(User user)
    {
        Intent intent = new Intent(this,DashBoardActivity.class);

        Bundle b = new Bundle();

        b.putBoolean("IS_FROM_SIGNIN", true);

        b.putParcelable("USER", user);

        preferences.saveValueIntoPreference("USER", user);

        intent.putExtras(b);
        startActivityForResult(intent, FINISH_ACTIVITY);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);

    }

}
