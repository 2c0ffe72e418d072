// Stand-in for Google Play services' GoogleApiClient (obfuscated com.google.android.gms.common.api.f): connects at once, locally.
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

public class f {
    private volatile boolean connected;

    public f(Context context) {
    }

    /** connect */
    public void b() {
        connected = true;
        Log.i("GoogleApiClient", "connect");
    }

    /** isConnected */
    public boolean d() {
        return connected;
    }
}
