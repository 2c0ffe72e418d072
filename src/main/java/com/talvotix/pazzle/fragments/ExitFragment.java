package com.talvotix.pazzle.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotix.pazzle.BaseFragment;
import com.talvotix.pazzle.R;

public class ExitFragment extends BaseFragment {
    public interface ExitListener {
        void onYes();
        void onNo(i fragment);
    }

    private ExitListener listener;

    public static ExitFragment newInstance() {
        ExitFragment fragment = new ExitFragment();
        fragment.g(new Bundle());
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exit, null);
        rootView.findViewById(R.id.yesButton).setOnClickListener(v -> listener.onYes());
        rootView.findViewById(R.id.noButton).setOnClickListener(v -> listener.onNo(this));
        return rootView;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        listener = (ExitListener) context;
    }
}
