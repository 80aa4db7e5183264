// Stand-in for Google Play services auth: GoogleAuthUtil, the OAuth tokens of the device's Google accounts.
// Written from what GoogleAccountCredential (google-api-client-android 1.33.0) calls. There is no token
// server: an account on the device gets a token made from its name and the scope; any other name fails.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /**
     * No main-thread check here, unlike Play services, where getToken throws IllegalStateException
     * on the main thread.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google"))
            if (account.name.equals(accountName))
                return "stand-in:" + accountName + ":" + scope;
        throw new GoogleAuthException("BadUsername");
    }

    /** No token is cached, so there is nothing to clear. */
    public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
    }
}
