// Stand-in for the Android support library's FragmentTransaction (obfuscated android.support.v4.a.s), on android.app.FragmentTransaction.
package android.support.v4.a;

import android.app.FragmentTransaction;

public class s {
    private final FragmentTransaction transaction;

    s(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add */
    public s a(int containerViewId, i fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** replace */
    public s b(int containerViewId, i fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** remove */
    public s a(i fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** setCustomAnimations (the framework loads these as property animators) */
    public s a(int enter, int exit) {
        transaction.setCustomAnimations(enter, exit);
        return this;
    }

    /** addToBackStack */
    public s a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** commit */
    public int c() {
        return transaction.commit();
    }
}
