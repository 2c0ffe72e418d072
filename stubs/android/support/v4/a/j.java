// Stand-in for the Android support library's FragmentActivity (obfuscated android.support.v4.a.j), on android.app.Activity.
package android.support.v4.a;

import android.app.Activity;

public class j extends Activity {

    /** getSupportFragmentManager: a wrapper around the framework's fragment manager. */
    public n e() {
        return new n(getFragmentManager());
    }
}
