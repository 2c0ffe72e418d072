/*
 * Shows the figure sets in a vertical list over a background image loaded with Glide, and closes
 * the screen once the adapter reports a tap on a row. A tap that changes the set first
 * re-initializes the app's figure set on a worker thread, and only then finishes the activity on
 * the UI thread. A return from the review flow records the review and rebinds the list so the
 * locked rows open. A hint appears on the first visit and any scroll hides it, while the
 * AnimatedView runs only between onResume and onPause.
 */
package com.talvotix.pazzle.shop;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvotix.pazzle.AnimatedView;
import com.talvotix.pazzle.App;
import com.talvotix.pazzle.GameActivity;
import com.talvotix.pazzle.OrientationActivity;
import com.talvotix.pazzle.R;
import com.talvotix.pazzle.ThemedActivity;
import com.talvotix.pazzle.sound.MusicTrackProvider;

public class ShopActivity extends OrientationActivity implements ThemedActivity.OnCreatedCallback, MusicTrackProvider {
    private AnimatedView animatedView;
    private ShopAdapter adapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter starts the review flow with this request code, and resultCode is not
        // checked, so any return counts as reviewed. The flag goes into preferences, which the
        // adapter reads in its constructor, and into the live adapter so the current list updates
        // at once.
        if (requestCode == GameActivity.RC_REVIEW) {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("PREF_REVIEW_STATUS", true).apply();
            adapter.setReviewed(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        ImageView image = (ImageView) findViewById(R.id.fon);
        Glide.with(this).load(R.drawable.fon).into(image);

        animatedView = (AnimatedView) findViewById(R.id.animatedView);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The field must be set here because onActivityResult and onResume both use it.
        adapter = new ShopAdapter(this, new ShopAdapter.OnShopResultListener() {
            @Override
            public void onResult(boolean isChanged) {
                if (isChanged) {
                    // a new set was chosen: recalculate the grid off the UI thread before closing
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            App app = App.getInstance();
                            // The size passed in is the current one, so only the set contents are
                            // rebuilt. finish is posted to the UI thread only after this call
                            // returns.
                            app.getFigureSet().initialize(getApplicationContext(), app.getFigureSet().getSize());
                            ShopActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });

                        }
                    }).start();
                }
                else finish();
            }
        });
        recyclerView.setAdapter(adapter);
        final View hint = this.findViewById(R.id.hint);
        // The visited flag is read before it is written below, so the hint shows only when the
        // shop opens for the first time.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREF_SHOP_VISITED", false)) {
            hint.setVisibility(View.VISIBLE);
        }

        else hint.setVisibility(View.GONE);

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("PREF_SHOP_VISITED", true).apply();
        // Both flags are written as true each time the shop is created, not only on the first
        // visit.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("PREF_IS_SET_6_SEEN", true).apply();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including the start of a drag, hides the hint for the
                // rest of this activity.
                hint.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onPause() {
        // Animation stops before the superclass pauses, and it restarts in onResume.
        animatedView.stopAnimating(); 
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        animatedView.startAnimating();
        // Rows are rebound on every resume so their status matches the adapter's current flags.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getMusicResId() {
        // This is the background track this screen hands to the music service through
        // MusicTrackProvider.
        return R.raw.bensound_ukulele;
    }

    @Override
    public void onCreated() {
        // loadSounds also binds the music service, so skipping it here leaves music controls
        // inactive until some other screen loads sounds.
        if (App.getInstance().needsSoundLoading())
            App.getInstance().getSoundManager().loadSounds(this);
    }

}
