// Stand-in for Google Play services auth: UserRecoverableAuthException, a token the user can unblock through
// an Intent. Written from what GoogleAccountCredential (google-api-client-android 1.33.0) references.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
