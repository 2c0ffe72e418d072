// Stand-in for Google Mobile Ads' AdListener (obfuscated com.google.android.gms.ads.a_2); no ad ever arrives, so it is never called.
package com.google.android.gms.ads;

public abstract class a_2 {
}
