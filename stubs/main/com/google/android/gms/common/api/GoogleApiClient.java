// Stand-in for Google Play services' GoogleApiClient (not served here). connect() signs in with
// the Play Games account chosen on this device; with none chosen it fails with SIGN_IN_REQUIRED,
// whose resolution opens the account picker.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    /** The account picked on this device; null until the player picks one. */
    public static String account;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;
    private String player;

    public boolean isConnected() {
        return player != null;
    }

    /** The player this client is signed in as, or null. */
    public String getPlayer() {
        return player;
    }

    public void connect() {
        if (account == null) {
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                    new Intent("com.google.android.gms.games.SIGN_IN")));
            return;
        }
        player = account;
        callbacks.onConnected(null);
    }

    public void disconnect() {
        player = null;
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
