/*
 * Stand-in for the Facebook SDK's login.LoginManager (see com.facebook.FacebookSdk). Like the
 * real one, logging in opens the login screen (the stand-in com.facebook.FacebookActivity) with
 * startActivityForResult; its result comes back through the activity's onActivityResult to
 * CallbackManager.onActivityResult, which hands it to the callback registered here. So the
 * callback may be registered after logInWithReadPermissions. RESULT_OK sets the current
 * AccessToken and Profile and calls onSuccess (onError when it names no user); any other result
 * calls onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LoginManager {

    /** The request code of the login screen. */
    public static final int LOGIN_REQUEST_CODE = 64206;

    private static LoginManager sInstance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                onLoginResult(resultCode, data, callback);
            }
        });
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        String userId = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
        if (userId == null) {
            callback.onError(new FacebookAuthorizationException("The login screen gave back no user."));
            return;
        }
        ArrayList<String> permissions = data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS);
        AccessToken accessToken = new AccessToken(userId, new HashSet<>(permissions));
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(userId,
                data.getStringExtra(FacebookActivity.EXTRA_FIRST_NAME),
                data.getStringExtra(FacebookActivity.EXTRA_LAST_NAME)));
        callback.onSuccess(new LoginResult(accessToken));
    }
}
