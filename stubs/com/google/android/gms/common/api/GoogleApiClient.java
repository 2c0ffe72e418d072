// Stand-in for Google Play services' GoogleApiClient: connects at once, locally.
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

public class GoogleApiClient {
    private volatile boolean connected;

    public GoogleApiClient(Context context) {
    }

    public void connect() {
        connected = true;
        Log.i("GoogleApiClient", "connect");
    }

    public boolean isConnected() {
        return connected;
    }
}
