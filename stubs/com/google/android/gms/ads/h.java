// Stand-in for Google Mobile Ads' InterstitialAd (obfuscated com.google.android.gms.ads.h): logs requests, never has an ad loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class h {
    private static final String TAG = "InterstitialAd";
    private String adUnitId;
    private a_2 listener;

    public h(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** loadAd: nothing is loaded. */
    public void a(c_2 request) {
        Log.i(TAG, "loadAd " + adUnitId + " (stand-in: no ad is loaded)");
    }

    /** setAdListener */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show: there is never an ad to show. */
    public void b() {
    }
}
