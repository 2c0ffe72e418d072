// Stand-in for Google Mobile Ads' InterstitialAd: logs requests, never has an ad loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Nothing is loaded. */
    public void loadAd(AdRequest request) {
        Log.i(TAG, "loadAd " + adUnitId + " (stand-in: no ad is loaded)");
    }

    public void setAdListener(AdListener listener) {
        // Kept but never called, since no ad loads.
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    /** There is never an ad to show. */
    public void show() {
    }
}
