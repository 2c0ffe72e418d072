// Stand-in for Google Play Billing's BillingClient: always answers unpaid unless a test calls setPaidForTest(true).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public class BillingClient {
    private static volatile boolean paid;

    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    public static void setPaidForTest(boolean paid) {
        BillingClient.paid = paid;
    }

    public BillingClient(Context context) {
    }

    public void purchase(Activity activity, String productId, PurchaseListener listener) {
        listener.onPurchaseResult(productId, paid);
    }
}
