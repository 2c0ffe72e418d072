/*
 * Confirmation dialog before leaving a screen: yes calls the host's onYes, and no calls onNo with
 * this fragment so the host can remove it and stay. The host must implement ExitListener, because
 * onAttach casts to it.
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

public class ExitFragment extends BaseFragment {
    public interface ExitListener {
        void onYes();
        void onNo(Fragment fragment);
    }

    private ExitListener listener;

    public static ExitFragment newInstance() {
        ExitFragment fragment = new ExitFragment();
        // An empty bundle keeps getArguments from returning null, the same as in the other
        // dialogs.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exit, null);
        rootView.findViewById(R.id.yesButton).setOnClickListener(v -> listener.onYes());
        rootView.findViewById(R.id.noButton).setOnClickListener(v -> listener.onNo(this));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ExitListener) context;
    }
}
