/*
 * Sends every Google API connection failure to LocationModule.logConnectionFailure; the private
 * constructor leaves the static instance as the only object of this class.
 */
package com.allefen.automate.di;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class LoggingConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

    static final GoogleApiClient.OnConnectionFailedListener instance = new LoggingConnectionFailedListener();

    private LoggingConnectionFailedListener() {}

    @Override public void onConnectionFailed(ConnectionResult connectionResult) {
        LocationModule.logConnectionFailure(connectionResult);
    }
}
