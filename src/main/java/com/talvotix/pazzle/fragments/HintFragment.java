/*
 * Information dialog with one close button, which hands this fragment to the host's onClose so the
 * host can take it down. The host must implement HintListener; onAttach casts to it, and any other
 * host fails there.
 */
package com.talvotix.pazzle.fragments;

import android.content.Context;
import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotix.pazzle.BaseFragment;
import com.talvotix.pazzle.R;

public class HintFragment extends BaseFragment {
    public interface HintListener {
        void onClose(Fragment fragment);
    }

    private HintListener listener;

    public static HintFragment newInstance() {
        HintFragment fragment = new HintFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hint, null);
        rootView.findViewById(R.id.closeButton).setOnClickListener(v -> listener.onClose(this));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (HintListener) context;
    }
}
