/*
 * Dialog fragment shown for a solved level: newInstance packs the results into the arguments,
 * onCreateView shows them, and the next button calls the host's onNext. The host activity must
 * implement CongratsListener, because onAttach casts to it and any other host fails there with a
 * ClassCastException.
 */
package com.talvotix.pazzle.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotix.pazzle.BaseFragment;
import com.talvotix.pazzle.GameActivity;
import com.talvotix.pazzle.R;

public class CongratsFragment extends BaseFragment {
    public interface CongratsListener {
        void onNext();
    }

    private CongratsListener listener;

    // result is ProgressManager.registerLevel's: 0 for a solution found before, 1 or 2 for a new one
    public static CongratsFragment newInstance(int moves, int rotations, long seconds, int result, int level) {
        CongratsFragment fragment = new CongratsFragment();
        // The values travel in the arguments bundle, which Android restores when it recreates the
        // fragment, unlike fields set through a constructor.
        Bundle args = new Bundle();
        args.putInt("moves", moves);
        args.putInt("rotations", rotations);
        args.putLong("seconds", seconds);
        args.putInt("result", result);
        args.putInt("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View rootView = inflater.inflate(R.layout.fragment_congrats, null);
        ((TextView) rootView.findViewById(R.id.congratsResult)).setText(args.getInt("result") == 0 ? R.string.congrats_known : R.string.congrats_new);
        ((TextView) rootView.findViewById(R.id.congratsMoves)).setText(String.valueOf(args.getInt("moves")));
        ((TextView) rootView.findViewById(R.id.congratsRotations)).setText(String.valueOf(args.getInt("rotations")));
        ((TextView) rootView.findViewById(R.id.congratsTime)).setText(GameActivity.formatElapsed(args.getLong("seconds")));
        rootView.findViewById(R.id.nextButton).setOnClickListener(v -> listener.onNext());
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (CongratsListener) context;
    }
}
