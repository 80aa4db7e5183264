// Stand-in for Google Play services: GoogleApiClient and its Builder. Written from this project's calls.
// There is no sign-in service: the account in use is the first Google account on the device, taken by a
// posted step of connect() when there is one.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {
    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Dropped here, as scopes are; the real Builder keeps them for connecting.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private String accountName;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
    }

    /**
     * No connection callbacks follow, unlike the real client's onConnected or onConnectionFailed.
     */
    public void connect() {
        final Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accounts.length > 0)
                    accountName = accounts[0].name;
            }
        });
    }

    public void disconnect() {
        accountName = null;
    }

    /** The account in use while connected, else null (read by the Plus stand-in). */
    public String getAccountName() {
        return accountName;
    }
}
