/*
 * In-game menu dialog whose refresh, continue and shop buttons each pass this fragment to the
 * matching MenuListener method, which leaves closing the menu and acting to the host. The host
 * must implement MenuListener, because onAttach casts to it. The game tests show refresh
 * restarting the level, continue closing the menu and shop opening the product screen.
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

public class MenuFragment extends BaseFragment {
    public interface MenuListener {
        void onRefresh(Fragment fragment);
        void onContinue(Fragment fragment);
        void onShop(Fragment fragment);
    }

    private MenuListener listener;

    public static MenuFragment newInstance() {
        MenuFragment fragment = new MenuFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_menu, null);
        rootView.findViewById(R.id.refreshButton).setOnClickListener(v -> listener.onRefresh(this));
        rootView.findViewById(R.id.continueButton).setOnClickListener(v -> listener.onContinue(this));
        rootView.findViewById(R.id.shopButton).setOnClickListener(v -> listener.onShop(this));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (MenuListener) context;
    }
}
