/*
 * Runs the sign-in screen, which offers email and password login or social sign-in through
 * Facebook or Google, and saves the returned user in preferences. Email login flows from the
 * button through checkValidation and getUser to onSuccess. Facebook login goes from LoginManager's
 * callback to setSocialDetails(true) and then to an async Graph "me" request. Google login goes
 * from the sign-in intent to onActivityResult, then a People load whose onResult calls
 * setSocialDetails(false). Both social paths fill the shared m* profile fields, which
 * socialSignIn, RegisterUser and goToSignUpScreen then read. isSocialSignIn decides which path a
 * snackbar retry repeats, and the progress dialog is shown before each request and hidden in its
 * callbacks.
 */
package com.syvador.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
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

/**
 * The activity is its own snackbar retry listener, Google client connection listener and People
 * load callback, so onResult handles every loadVisible call, both from onActivityResult and from
 * onConnected.
 */
public class SignInActivity extends BaseActivity implements OnTryAgainButtonClickListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, ResultCallback<People.LoadPeopleResult> {

    /** declare xml variables **/
    TextInputLayout mEmail_til, mPassword_til;

    Button mLogin_btn, mFacebook_btn, mGooglePlus_btn;
    TextView mForgotPassword_tv;
    CoordinatorLayout mCoordinatorLayout;

    /**
     * Recreated from the application's rest adapter before each request in getUser and
     * RegisterUser.
     */
    SyvaDorAPI syvaDorAPI;
    Preferences preferences;
    /**
     * Loaded from preferences in initViews. getUser and RegisterUser read its userID,
     * currentAddress and fkHomestoreID, so it must be non-null by the time either request is
     * built.
     */
    User mUser;
    ProgressDialog pd;
    Context mContext;
    View view;

    /** flag to check validations **/
    boolean isError = false, isSocialSignIn = false, isScreen = false;

    /** variable for social sign in **/
    String mFacebookID, mGoogleId, mFirstName, mLastName, mEmail, mGender, mDob, mUserRegType;

    /**
     * Request code for child screens whose return should also close this one; onActivityResult
     * answers it with RESULT_OK and finish.
     */
    private static final int FINISH_ACTIVITY = 1;
    /** callback manager for facebook login **/
    private CallbackManager callbackManager;

    /** social sign in constants **/
    private static final int GP_SIGN_IN = 0;
    /**
     * Built with enableAutoManage in initViews, and also connected in onStart and disconnected in
     * onStop when its state calls for it.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialized before any Facebook class is used, such as the
        // CallbackManager created in initViews.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_sign_in);
        initToolbar();
        setToolBarTitle(getString(R.string.Signin));
        setToolBarTitleColor(Color.WHITE);
        setToolBarIcon(R.drawable.back);
        // initViews must run before initClickListeners, because the listeners are attached to the
        // buttons found there; initToolbar runs first because initClickListeners uses mToolbar.
        initViews(); //Initialize layout variables
        initClickListeners(); //Initialize layout listeners
        setScreenName("Android-Login");
    }

    /**
     * Returns the same layout that onCreate passes to setContentView.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sign_in;
    }

    /**
     * Reads the launch extras, loads the stored user, binds the views, and builds the Facebook
     * callback manager, the progress dialog and the Google API client used by the sign-in paths.
     */
    public void initViews(){
        mContext = this;

        /** get the bundle variables **/
        Bundle b = getIntent().getExtras();
        // With no extras, isScreen keeps its false default and onBackPressed only finishes.
        if(b != null){
            isScreen = b.getBoolean("ISSCREEN");
        }
        view = findViewById(R.id.email_text_input_layout_id);

        /** create the objects instance **/
        preferences = new Preferences(this, getPackageName());
        // mUser is still null here, so it is the default passed in when no "USER" value is stored.
        mUser = preferences.getValueFromPreference("USER", mUser);

        /** initialize the layout variable by id */
        mEmail_til = (TextInputLayout) findViewById(R.id.email_text_input_layout_id);
        mPassword_til = (TextInputLayout) findViewById(R.id.password_text_input_layout_id);
        mLogin_btn = (Button) findViewById(R.id.login_id);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_id);
        mFacebook_btn = (Button) findViewById(R.id.facebook_id);
        mGooglePlus_btn = (Button) findViewById(R.id.google_id);
        mForgotPassword_tv = (TextView) findViewById(R.id.forgot_password_id);

        // Facebook results reach this manager through onActivityResult's final branch, where they
        // are forwarded to the callback registered in signInFacebook.
        callbackManager = CallbackManager.Factory.create();

        /**
         * Instantiate the progress dialog
         */
        pd = new ProgressDialog(SignInActivity.this);
        // The dialog cannot be cancelled by the user; only showAndHideProgressDialog(true) in the
        // response handlers closes it.
        pd.setCancelable(false);

        // Requests the account email, which onActivityResult reads, plus the PLUS_LOGIN and
        // PLUS_ME scopes used by the People API calls that load the current person.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(Scopes.PLUS_LOGIN))
                .requestScopes(new Scope(Scopes.PLUS_ME))
                .build();

        /** google sign in api configuration **/
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Plus.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    /**
     * Initialize layout listeners
     */
    public void initClickListeners() {
        /**
         * click listener on toolbar
         */
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each button only delegates, so the flow logic lives in login, signInFacebook,
        // signInGPlus and goToForgotPasswordScreen.
        mLogin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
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

        mForgotPassword_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForgotPasswordScreen();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Connects only when not already connected; any exception is printed and does not stop
            // the activity from starting.
            if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Disconnects only a connected client, with the same exception handling as onStart.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When opened with ISSCREEN true, LandingPageActivity is started before finishing;
        // otherwise finishing returns to whatever screen launched this one. Both successful
        // sign-in handlers also leave through here.
        if(isScreen){
            Intent intent = new Intent(this, LandingPageActivity.class);
            startActivity(intent);
        }

        finish();
        // Runs the exit animation after finish, so this screen scales in and flies out.
        overridePendingTransition(R.anim.scale_in, R.anim.fly_out);
    }

    /**
     * Opens the delivery information screen with the user as a parcelable. It is started for
     * result with FINISH_ACTIVITY, so when that screen returns, this one finishes too.
     */
    public void goToDeliveryInformationScreen(User user){
        Intent intent = new Intent(this, DeliveryInformationActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("IS_FROM_SIGNIN", true);
        b.putParcelable("USER", user);
        intent.putExtras(b);
        startActivityForResult(intent, FINISH_ACTIVITY);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Go to Forgot Password screen
     */
    public void goToForgotPasswordScreen(){
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Login button click
     */
    void login() {
        // Hides any earlier snackbar and the keyboard first, so the validation errors and new
        // messages stay visible.
        Utils.hideSnackBar();
        Utils.hideKeyboard(this);
        if(checkValidation()) {
            if (Utils.hasNetworkConnection(mContext)) {
                // Cleared so that a retry from the snackbar repeats the email login and not the
                // social registration.
                isSocialSignIn = false;
                getUser(mEmail_til.getEditText().getText().toString(), mPassword_til.getEditText().getText().toString());
            } else {
                // Passing this makes the snackbar's try-again button call onTryAgainButtonClick.
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
            }
        }
    }

    /**
     * Validate the login details
     * @return true if email and password are valid
     */
    public boolean checkValidation(){
        // Returns false if either input layout is missing. Otherwise both fields are checked on
        // their own, so both can show errors at once.
        boolean isSuccess = false;
        isError = false; // Set error false for every submition
        if(mEmail_til != null && mPassword_til != null) {

            // TextInput Text Change Listener
            mEmail_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mEmail_til, mContext));
            // Watchers are added to both fields on every call.
            mPassword_til.getEditText().addTextChangedListener(new TextInputLayoutWatcher(mPassword_til, mContext));

            // Get text from text input values
            String mEmail = mEmail_til.getEditText().getText().toString(), mPassword = mPassword_til.getEditText().getText().toString();

            // Email Validation
            if (mEmail != null && mEmail.length() > 0) {
                if(!Utils.validateEmail(mEmail)) {
                    mEmail_til.setErrorEnabled(true);
                    mEmail_til.setError(getString(R.string.email_not_vaild));
                    // When both fields fail, the password field asks for focus last and ends up
                    // focused. Example: an empty email plus a password rejected by
                    // Utils.validatePassword shows both messages, sets isError, and returns false.
                    mEmail_til.requestFocus();
                    isError = true;
                } else {
                    mEmail_til.setErrorEnabled(false);
                }
            } else {
                // An empty email gets the "required" message instead of the format message.
                mEmail_til.setErrorEnabled(true);
                mEmail_til.setError(getString(R.string.email_req));
                mEmail_til.requestFocus();
                isError = true;
            }


            /** Password Validation **/
            if (mPassword != null && mPassword.length() > 0) {
                if (!Utils.validatePassword(mPassword)) {
                    mPassword_til.setErrorEnabled(true);
                    mPassword_til.setError(getString(R.string.password_more_characters));
                    mPassword_til.requestFocus();
                    isError = true;
                } else {
                    mPassword_til.setErrorEnabled(false);
                }
            } else {
                // An empty password gets the "required" message; a non-empty one that fails
                // Utils.validatePassword gets the length message instead.
                mPassword_til.setErrorEnabled(true);
                mPassword_til.setError(getString(R.string.password_req));
                mPassword_til.requestFocus();
                isError = true;
            }
             // Valid only when no field reported an error
            if (isError != true) {
                isSuccess = true;
            }

        }
        return isSuccess;
    }

    /**
     * Authenticate and get login response from server
     * @param mEmail
     * @param mPassword
     */
    public void getUser(String mEmail, String mPassword) {

        // Builds the body {"method":"loginUser","auth":{"username","password"},...}, which is sent
        // as one JSON string together with device, location and store fields.
        JSONObject auth = new JSONObject();
        JSONObject LoginDetails = new JSONObject();
        try {
            auth.put("username", mEmail);
            auth.put("password", mPassword);
            LoginDetails.put("method", "loginUser");
            LoginDetails.put("auth", auth);
            LoginDetails.put("deviceId", Utils.getDeviceId(mContext));
            LoginDetails.put("deviceType", "Android");
            // The app version is sent as a fixed string, not read from the package.
            LoginDetails.put("appVersion", "2.1");
            LoginDetails.put("userID", mUser.userID);
            // Location values come from preferences and default to empty strings when none are
            // stored.
            LoginDetails.put("lat", preferences.getValueFromPreference("LATITUDE", ""));
            LoginDetails.put("lng", preferences.getValueFromPreference("LONGITUDE", ""));
            LoginDetails.put("city", preferences.getValueFromPreference("City", ""));
            LoginDetails.put("state", preferences.getValueFromPreference("State", ""));
            LoginDetails.put("zipcode", preferences.getValueFromPreference("Zipcode", ""));
            LoginDetails.put("deliveryAddress", mUser.currentAddress);
            LoginDetails.put("storeID", mUser.fkHomestoreID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // false means show, so the dialog opens before the request and onSuccess or onFail
        // dismisses it.
        showAndHideProgressDialog(false);

        /** Call the api call **/
        syvaDorAPI = ((SyvaDorApplication)getApplication()).restAdapter.create(SyvaDorAPI.class);
        if(syvaDorAPI != null) {
            // Retrofit delivers the parsed User to onSuccess, and any network or conversion error
            // to onFail.
            syvaDorAPI.getUser(LoginDetails.toString(), new Callback<User>() {
                @Override
                public void success(User userResponse, Response response) {
                    onSuccess(userResponse);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFail();
                }
            });
        }
    }

    /** Response handler */
    public void onSuccess(User userResponse){
        /** Stop the progress dialog here */
        showAndHideProgressDialog(true);

        // Only a response whose code parses to 200 and that carries fkHomestoreID is saved under
        // "USER", after which the screen is left through onBackPressed. A non-200 code shows the
        // server message when one is present, and any other case shows the generic error; each of
        // these offers a retry.
        if(userResponse != null){
            if(Utils.convertStringToInt(userResponse.code) == 200){

                if(userResponse.fkHomestoreID != null) {
                    preferences.saveValueIntoPreference("USER", userResponse);

                    onBackPressed();

                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }

            } else if(userResponse.message != null && userResponse.message.length() > 0){
                Utils.showSnackBar(mContext, mCoordinatorLayout, userResponse.message, this);
            } else {
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
            }
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }
    }

    /**
     * Closes the dialog, then shows the generic error with a retry that repeats login, because
     * isSocialSignIn is false on this path.
     */
    void onFail(){
        /** Stop the progress dialog here */
        showAndHideProgressDialog(true);
        /** API Call fail handle here */
        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
    }

    /**
     * Show And Hide Progress Dialog
     * @param isDismiss
     */
    private void showAndHideProgressDialog(boolean isDismiss) {
        // false shows the dialog only if it is hidden, and true dismisses it only if it is
        // showing; other combinations do nothing. Example: two calls with false in a row show the
        // dialog once.
        if(pd != null) {
            // The color is reapplied on every call, including dismissals.
            Utils.setProgressBarColor(pd, mContext);
            if (!pd.isShowing() && !isDismiss) {
                pd.setMessage(getString(R.string.logging));
                pd.show();
            } else if (pd.isShowing() && isDismiss) {
                pd.dismiss();
            }
        }
    }

    /**
     * Sign In with Facebook
     */
    public void signInFacebook(){
        // Set so that a snackbar retry repeats socialSignIn with the collected profile, not a new
        // Facebook login.
        isSocialSignIn = true;
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));

        // Only success continues, reading the token and profile in setSocialDetails(true). Cancel
        // and errors are only logged, so the user sees no message.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                setSocialDetails(true);
            }

            @Override
            public void onCancel() {
                Utils.showLog("onCancel", "onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                // Both branches log the same text, so authorization errors are not treated
                // differently.
                if (exception instanceof FacebookAuthorizationException) {
                    Utils.showLog("exception", "" +exception.toString() );
                } else {

                    Utils.showLog("exception", "" +exception.toString() );
                }
            }
        });
    }

    /**
     * call back intent
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // GP_SIGN_IN results carry the Google account, and FINISH_ACTIVITY comes back from the
        // delivery or dashboard screens. Every other request code goes to the Facebook callback
        // manager.
        super.onActivityResult(requestCode, resultCode, data);
        try{
            if(requestCode == GP_SIGN_IN){
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // On success, only the email is taken from the account. Names, gender and birthday
                // come later from the People API, once loadVisible's onResult calls
                // setSocialDetails(false).
                if (result.isSuccess()) {
                    // Signed in successfully, load the profile details
                    GoogleSignInAccount acct = result.getSignInAccount();
                    mEmail = acct.getEmail();
                    Plus.PeopleApi.loadVisible(mGoogleApiClient, null).setResultCallback(this);
                }

            } else if(requestCode == FINISH_ACTIVITY){
                // RESULT_OK is passed back whatever result code the child screen returned.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e){
            // Exceptions here, for example from a null data intent, are printed and not shown to
            // the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onTryAgainButtonClick(android.view.View view) {
        // Repeats whichever request last failed, as chosen by isSocialSignIn.
        if(!isSocialSignIn){
            login();
        } else {
            socialSignIn();
        }
    }

    /**
     * Connection failures are ignored and not reported to the user.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(People.LoadPeopleResult peopleData) {
        // A successful load reads the current person through setSocialDetails(false). Any other
        // status shows a long snackbar with no retry button.
        if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
            setSocialDetails(false);
        } else {
            Utils.showLongSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong));
        }
    }

    /**
     * google sign in
     */
    private void signInGPlus() {
        // The sign-in intent's result returns through onActivityResult under GP_SIGN_IN.
        isSocialSignIn = true;
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, GP_SIGN_IN);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // This runs on every connect, including the one in onStart, so a People load, and through
        // onResult possibly setSocialDetails(false), can start without the Google button being
        // pressed.
        if (mGoogleApiClient.isConnected()) {
            Plus.PeopleApi.loadVisible(mGoogleApiClient, null).setResultCallback(this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Get User details from FB/GP response
     * @param isFacebook
     */
    private void setSocialDetails(boolean isFacebook){
        // The Facebook path needs both a current access token and a current profile; without
        // either one it shows the "unable to retrieve" message.
        if(isFacebook) {
            boolean enableButtons = (AccessToken.getCurrentAccessToken() != null);
            Profile profile = Profile.getCurrentProfile();
            if (enableButtons && profile != null) {
                final AccessToken accessToken = AccessToken.getCurrentAccessToken();
                // mGoogleId is set to an empty string, not null, so it is not mistaken for a
                // Google sign-in; RegisterUser's id check is met by mFacebookID.
                mGoogleId = "";
                mFacebookID = profile.getId();
                mLastName = profile.getLastName();
                mFirstName = profile.getFirstName();
                GraphRequest request = GraphRequest.newMeRequest(accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject me, GraphResponse response) {
                                // mEmail is reset first, so a failed Graph response leaves it
                                // empty, and the flow stops there without a message.
                                mEmail = "";
                                if (response.getError() == null) {
                                    // optString returns an empty string for missing keys, so an
                                    // account that does not share its email or birthday sends
                                    // empty values and not null.
                                    mEmail = me.optString("email");
                                    mGender = me.optString("gender");
                                    mDob = me.optString("birthday");
                                    mUserRegType = "facebook";
                                    socialSignIn();
                                }
                            }
                });
                // The request runs asynchronously, and socialSignIn is called from its completion
                // callback.
                request.executeAsync();
            } else {
                Utils.showLongSnackBar(mContext, mCoordinatorLayout, getString(R.string.unable_retrieve_details));
            }
        } else {
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                if(currentPerson != null){
                    // mFacebookID is set to an empty string for Google sign-ins, mirroring the
                    // Facebook branch. mEmail is not set here; it comes from onActivityResult.
                    mFacebookID = "";
                    mGoogleId = currentPerson.getId();
                    if(currentPerson.hasName()){
                        mLastName = currentPerson.getName().getFamilyName();
                        mFirstName = currentPerson.getName().getGivenName();
                    }

                    if (currentPerson.hasGender()) {
                        // Any gender other than MALE is stored as "female"; without gender data,
                        // mGender keeps its earlier value.
                        if(currentPerson.getGender() == Person.Gender.MALE)
                            mGender = "male";
                        else
                            mGender = "female";
                    }

                    if(currentPerson.hasBirthday()){
                        mDob = currentPerson.getBirthday();
                    }
                    mUserRegType = "google";
                    // Name and birthday keep their earlier values when the person does not provide
                    // them.
                    socialSignIn();
                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.unable_retrieve_details));
                }
            } else{
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.unable_retrieve_details));
            }
        }
    }

    /**
     * social registration
     */
    void socialSignIn() {
        Utils.hideSnackBar();
        Utils.hideKeyboard(this);
        if (Utils.hasNetworkConnection(mContext)) {
            // A null or blank registration type becomes "normal". Example: "  " trims to length 0,
            // so "normal" is sent.
            if(mUserRegType == null){
                mUserRegType = "normal";
            } else if(mUserRegType != null && mUserRegType.trim().length() <= 0){
                mUserRegType = "normal";
            }
            // Runs only with a network connection; otherwise the snackbar offers a retry that
            // comes back here.
            RegisterUser();
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.no_internet_dialog_message), this);
        }
    }

    /**
     * social sign in
     */
    private void RegisterUser(){

        // Only null is checked, so empty strings pass. A Facebook sign-in with email "" and a
        // profile id is still sent, while a Google sign-in that never set mEmail shows the generic
        // error.
        if(mEmail != null && (mFacebookID != null || mGoogleId != null)){
            // Builds {"method":"userRegistration","data":{...}}, with empty password, mobile, zip
            // code and userID, plus the same device, location and store fields as the email login.
            // Gender is not sent here.
            JSONObject data = new JSONObject();
            JSONObject LoginDetails = new JSONObject();
            try {
                data.put("userEmail", mEmail);
                data.put("userPassword", "");
                data.put("userRegType", mUserRegType);
                data.put("userRegFacebookID", mFacebookID);
                data.put("userRegGoogleID", mGoogleId);
                data.put("userFirstName", mFirstName);
                data.put("userLastName", mLastName);
                data.put("userMobile", "");
                data.put("userDateOfBirth", mDob);
                data.put("userZipcode", "");
                data.put("userID", "");
                LoginDetails.put("method", "userRegistration");
                LoginDetails.put("data", data);
                LoginDetails.put("deviceType", "Android");
                LoginDetails.put("appVersion", "2.1");
                LoginDetails.put("deviceId", Utils.getDeviceId(mContext));
                LoginDetails.put("lat", preferences.getValueFromPreference("LATITUDE", ""));
                LoginDetails.put("lng", preferences.getValueFromPreference("LONGITUDE", ""));
                LoginDetails.put("city", preferences.getValueFromPreference("City", ""));
                LoginDetails.put("state", preferences.getValueFromPreference("State", ""));
                LoginDetails.put("zipcode", preferences.getValueFromPreference("Zipcode", ""));
                LoginDetails.put("deliveryAddress", mUser.currentAddress);
                LoginDetails.put("storeID", mUser.fkHomestoreID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            /** Call the api call **/
            syvaDorAPI = ((SyvaDorApplication)getApplication()).restAdapter.create(SyvaDorAPI.class);
            if(syvaDorAPI != null) {

                // The dialog is shown only once the API instance exists, and it is closed by
                // either social response handler.
                showAndHideProgressDialog(false);

                syvaDorAPI.RegisterUser(LoginDetails.toString(), new Callback<User>() {
                    @Override
                    public void success(User userResponse, Response response) {
                        onSocialSignInSuccess(userResponse);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        onSocialSignInFail();
                    }
                });
            }

        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }
    }

    /**
     * success callback from social login response
     * @param userResponse
     */
    public void onSocialSignInSuccess(User userResponse){
        /** Stop the progress dialog here */
        showAndHideProgressDialog(true);

        // A code of 200 with fkHomestoreID saves the user and leaves, as email login does. 201
        // opens sign-up with the collected profile, 202 shows the server message without a retry,
        // and anything else shows the generic error with a retry.
        if(userResponse != null){
            if(Utils.convertStringToInt(userResponse.code) == 200){
                if(userResponse.fkHomestoreID != null) {
                    preferences.saveValueIntoPreference("USER", userResponse);
                    onBackPressed();
                } else {
                    Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
                }
            } else if(Utils.convertStringToInt(userResponse.code) == 201){ // bring signup
                // For 201, the server expects the user to finish registering, so the social
                // details are handed to SignUpActivity.
                goToSignUpScreen();
            } else if(Utils.convertStringToInt(userResponse.code) == 202){
                if(userResponse.message != null && userResponse.message.length() > 0) {
                    Utils.showLongSnackBar(mContext, mCoordinatorLayout, userResponse.message);
                } else {
                    Utils.showLongSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong));
                }
            } else {
                Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
            }
        } else {
            Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
        }
    }

    /**
     * Closes the dialog, then offers a retry that repeats socialSignIn, because isSocialSignIn is
     * true on this path.
     */
    void onSocialSignInFail(){
        /** Stop the progress dialog here */
        showAndHideProgressDialog(true);
        /** API Call fail handle here */
        Utils.showSnackBar(mContext, mCoordinatorLayout, getString(R.string.oops_something_wrong), this);
    }

    /**
     * Launch the sign up screen from social login page
     */
    public void goToSignUpScreen(){
        // Passes every collected social field, including gender, which RegisterUser does not send.
        // Finishing here means going back from sign-up does not return to this screen.
        Intent intent = new Intent(this, SignUpActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("IS_FROM_SIGNIN", true);
        b.putString("FIRST_NAME", mFirstName);
        b.putString("LAST_NAME", mLastName);
        b.putString("EMAIL", mEmail);
        b.putString("GENDER", mGender);
        b.putString("DOB", mDob);
        b.putString("USERREGTYPE", mUserRegType);
        b.putString("FACEBOOKID", mFacebookID);
        b.putString("GOOGLEID", mGoogleId);

        intent.putExtras(b);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }

    /**
     * Launch the DashBoard screen
     */
    public void goToDashBoardScreen(User user){
        // Mirrors goToDeliveryInformationScreen: the user is passed as a parcelable, and the
        // FINISH_ACTIVITY result makes this screen finish when the dashboard returns.
        Intent intent = new Intent(this, DashBoardActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("IS_FROM_SIGNIN", true);
        b.putParcelable("USER", user);
        intent.putExtras(b);
        startActivityForResult(intent, FINISH_ACTIVITY);
        overridePendingTransition(R.anim.fly_in, R.anim.scale_out);
    }
}
