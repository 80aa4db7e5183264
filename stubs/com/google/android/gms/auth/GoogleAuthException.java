// Stand-in for Google Play services auth: GoogleAuthException, a token could not be had. Written from what
// GoogleAccountCredential (google-api-client-android 1.33.0) references.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
