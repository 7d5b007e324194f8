/*
 * Stand-in for the Facebook SDK's GraphRequest (see FacebookSdk; there is no Graph service here).
 * The "me" request answers from the local account (/local-account.properties) when the token
 * belongs to it: id, name, first_name, last_name, gender, and with the token's permissions email
 * ("email") and birthday ("user_birthday", as MM/dd/yyyy). executeAsync delivers the answer on the
 * main thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import standin.account.LocalAccount;

public class GraphRequest {

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocalAccount account = LocalAccount.load();
                if (mAccessToken == null || !account.id.equals(mAccessToken.getUserId())) {
                    mCallback.onCompleted(null, new GraphResponse(new FacebookRequestError(
                            "An active access token must be used to query information about the current user.")));
                    return;
                }
                mCallback.onCompleted(me(account), new GraphResponse(null));
            }
        });
    }

    private JSONObject me(LocalAccount account) {
        JSONObject me = new JSONObject();
        try {
            me.put("id", account.id);
            me.put("name", account.getFullName());
            me.put("first_name", account.firstName);
            me.put("last_name", account.lastName);
            if (!account.gender.isEmpty()) {
                me.put("gender", account.gender);
            }
            if (mAccessToken.getPermissions().contains("email")) {
                me.put("email", account.email);
            }
            if (mAccessToken.getPermissions().contains("user_birthday") && !account.birthday.isEmpty()) {
                String[] parts = account.birthday.split("-");
                me.put("birthday", parts[1] + "/" + parts[2] + "/" + parts[0]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }
}
