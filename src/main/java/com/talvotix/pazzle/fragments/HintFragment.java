package com.talvotix.pazzle.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotix.pazzle.BaseFragment;
import com.talvotix.pazzle.R;

public class HintFragment extends BaseFragment {
    public interface HintListener {
        void onClose(i fragment);
    }

    private HintListener listener;

    public static HintFragment newInstance() {
        HintFragment fragment = new HintFragment();
        fragment.g(new Bundle());
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hint, null);
        rootView.findViewById(R.id.closeButton).setOnClickListener(v -> listener.onClose(this));
        return rootView;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        listener = (HintListener) context;
    }
}
