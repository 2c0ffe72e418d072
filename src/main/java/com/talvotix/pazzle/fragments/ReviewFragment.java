/*
 * Shows a review prompt with a bonus number derived from the saved score and passes the player's
 * answer to the host activity. onAttach keeps the context as an OnReviewListener only when it
 * implements that interface, and onDetach clears it, so a click while detached only records state.
 * Each of the three buttons first stores review state 1 through the progress manager; the yes
 * button then reports acceptance, while the no and close buttons both report a decline.
 */
package com.talvotix.pazzle.fragments;

import android.content.Context;
import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotix.pazzle.App;
import com.talvotix.pazzle.BaseFragment;
import com.talvotix.pazzle.R;

public class ReviewFragment extends BaseFragment {
    public interface OnReviewListener {
        void onReviewAccepted(Fragment fragment);
        void onReviewDeclined(Fragment fragment);
    }

    /**
     * Set only in onAttach and cleared in onDetach; each click handler checks it for null before
     * calling back.
     */
    private OnReviewListener listener;

    /**
     * Attaches an empty argument bundle, so getArguments is non-null after creation.
     */
    public static ReviewFragment newInstance() {
        ReviewFragment fragment = new ReviewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_review, null);
        com.bumptech.glide.Glide.with(this)
                .load(Integer.valueOf(R.drawable.logo))
                .into((ImageView) rootView.findViewById(R.id.imageView14));

        // Consume all touches so they do not reach the views underneath.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The bonus is two percent of the value saveScore returns, using integer division: 1500
        // gives 3000 / 100 = 30, and anything under 50 gives 0.
        int reward = App.getInstance().getProgressManager().saveScore(getContext()) * 2 / 100;
        TextView text = (TextView) rootView.findViewById(R.id.textBonus);
        text.setText(String.valueOf(reward));

        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is stored before the callback, so it is saved even when no listener is
                // attached.
                App.getInstance().getProgressManager().setReviewState(getContext(), 1);
                if (listener != null)
                    listener.onReviewAccepted(ReviewFragment.this);
            }
        });

        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getProgressManager().setReviewState(getContext(), 1);
                if (listener != null)
                    listener.onReviewDeclined(ReviewFragment.this);
            }
        });

        // Closing counts as a decline, with the same stored state and the same callback as the no
        // button.
        rootView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getProgressManager().setReviewState(getContext(), 1);
                if (listener != null)
                    listener.onReviewDeclined(ReviewFragment.this);
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnReviewListener) {
            listener = (OnReviewListener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }
}
