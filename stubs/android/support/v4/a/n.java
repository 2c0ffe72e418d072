// Stand-in for the Android support library's FragmentManager (obfuscated android.support.v4.a.n), on android.app.FragmentManager.
package android.support.v4.a;

import android.app.FragmentManager;

public class n {
    private final FragmentManager manager;

    n(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public s a() {
        return new s(manager.beginTransaction());
    }

    /** popBackStack */
    public void b() {
        manager.popBackStack();
    }

    /** getBackStackEntryCount */
    public int d() {
        return manager.getBackStackEntryCount();
    }
}
