// Stand-in for Google Mobile Ads' AdRequest (obfuscated com.google.android.gms.ads.c_2) and its Builder (c_2.a_2).
package com.google.android.gms.ads;

public class c_2 {

    private c_2() {
    }

    /** AdRequest.Builder */
    public static class a_2 {
        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
