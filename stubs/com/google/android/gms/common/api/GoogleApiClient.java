// Stand-in for Google Play services: GoogleApiClient, its Builder and connection callbacks. Written from this
// project's calls. There is no sign-in service: the account in use is the first Google account on the
// device. connect() posts onConnected when there is one, or onConnectionFailed (SIGN_IN_REQUIRED) when there
// is none.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private String accountName;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.callbacks = builder.callbacks;
        this.failedListeners = builder.failedListeners;
    }

    public void connect() {
        final Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accounts.length == 0) {
                    for (OnConnectionFailedListener listener : failedListeners)
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                    return;
                }
                accountName = accounts[0].name;
                for (ConnectionCallbacks listener : callbacks)
                    listener.onConnected(null);
            }
        });
    }

    public void disconnect() {
        accountName = null;
    }

    public boolean isConnected() {
        return accountName != null;
    }

    /** The account in use while connected, else null (read by the Plus stand-in). */
    public String getAccountName() {
        return accountName;
    }
}
