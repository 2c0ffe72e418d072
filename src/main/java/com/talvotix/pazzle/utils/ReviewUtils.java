/*
 * Builds a view intent for the market URI of this app's own package name, which opens its store
 * page.
 */
package com.talvotix.pazzle.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ReviewUtils {

    // the store page of this game
    public static Intent createIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }
}
