/*
 * Stand-in for Google Play services' plus.People (see Plus): the signed-in person is the local
 * account from /local-account.properties (standin.account.LocalAccount), known only after the
 * Google sign-in screen has signed it in; before that loadVisible answers SIGN_IN_REQUIRED and
 * getCurrentPerson null.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

import standin.account.LocalAccount;

public class People {

    public static class LoadPeopleResult {

        private final Status mStatus;

        LoadPeopleResult(Status status) {
            mStatus = status;
        }

        public Status getStatus() {
            return mStatus;
        }
    }

    People() {
    }

    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        int statusCode = LocalAccount.isGoogleSignedIn(client.getContext())
                ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED;
        return new PendingResult<>(new LoadPeopleResult(new Status(statusCode)));
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        if (!LocalAccount.isGoogleSignedIn(client.getContext())) {
            return null;
        }
        LocalAccount account = LocalAccount.load();
        return new Person(account.id, account.firstName, account.lastName, account.gender, account.birthday);
    }
}
