package com.talvotix.pazzle.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvotix.pazzle.BaseFragment;
import com.talvotix.pazzle.R;

public class MenuFragment extends BaseFragment {
    public interface MenuListener {
        void onRefresh(i fragment);
        void onContinue(i fragment);
        void onShop(i fragment);
    }

    private MenuListener listener;

    public static MenuFragment newInstance() {
        MenuFragment fragment = new MenuFragment();
        fragment.g(new Bundle());
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu, null);
        rootView.findViewById(R.id.refreshButton).setOnClickListener(v -> listener.onRefresh(this));
        rootView.findViewById(R.id.continueButton).setOnClickListener(v -> listener.onContinue(this));
        rootView.findViewById(R.id.shopButton).setOnClickListener(v -> listener.onShop(this));
        return rootView;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        listener = (MenuListener) context;
    }
}
