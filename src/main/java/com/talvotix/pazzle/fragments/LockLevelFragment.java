/*
 * Dialog for a locked level: it shows the level number through the level_locked string, buy calls
 * onLevelSelected with this fragment and the level, and close calls onLevelClose. The host must
 * implement LockLevelListener, which onAttach casts to.
 */
package com.talvotix.pazzle.fragments;

import android.content.Context;
import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotix.pazzle.BaseFragment;
import com.talvotix.pazzle.R;

public class LockLevelFragment extends BaseFragment {
    public interface LockLevelListener {
        void onLevelSelected(Fragment fragment, int level);
        void onLevelClose(Fragment fragment);
    }

    private LockLevelListener listener;

    public static LockLevelFragment newInstance(int level) {
        LockLevelFragment fragment = new LockLevelFragment();
        Bundle args = new Bundle();
        args.putInt("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once from the arguments and captured by the buy lambda, so the click reports the
        // level the dialog was made for.
        final int level = getArguments().getInt("level");
        View rootView = inflater.inflate(R.layout.fragment_lock_level, null);
        ((TextView) rootView.findViewById(R.id.lockText)).setText(getString(R.string.level_locked, level));
        rootView.findViewById(R.id.buyButton).setOnClickListener(v -> listener.onLevelSelected(this, level));
        rootView.findViewById(R.id.closeButton).setOnClickListener(v -> listener.onLevelClose(this));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (LockLevelListener) context;
    }
}
