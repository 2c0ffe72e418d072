// Stand-in for Google Mobile Ads' AdListener; no ad ever arrives, so it is never called.
package com.google.android.gms.ads;

/**
 * Has no callback methods, unlike the library's AdListener.
 */
public abstract class AdListener {
}
