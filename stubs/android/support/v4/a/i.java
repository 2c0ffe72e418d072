// Stand-in for the Android support library's Fragment (obfuscated android.support.v4.a.i), on android.app.Fragment.
package android.support.v4.a;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends Fragment {

    /** onCreateView: subclasses override this; the base has no view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onCreate, called after the framework's own onCreate. */
    public void a(Bundle savedInstanceState) {
    }

    /** onAttach, called after the framework's own onAttach. */
    public void a(Context context) {
    }

    /** onDetach, called before the framework's own onDetach. */
    public void c() {
    }

    /** setArguments */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** getArguments */
    public Bundle h() {
        return getArguments();
    }

    /** getContext: the hosting activity. */
    public Context k() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onDetach() {
        c();
        super.onDetach();
    }
}
