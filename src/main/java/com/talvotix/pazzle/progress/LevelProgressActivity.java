/*
 * Shows a full-screen list of recorded solutions for one level, taken from the "level" extra (0 if
 * absent), over a background loaded with Glide and an AnimatedView. onCreate only builds an empty
 * adapter. onResume, which the Android lifecycle runs after onCreate and on every return to the
 * screen, calls loadSolutions(true), so the list fills and refreshes, for instance after returning
 * from a hint game. Animation runs only between onResume and onPause.
 */
package com.talvotix.pazzle.progress;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvotix.pazzle.AnimatedView;
import com.talvotix.pazzle.OrientationActivity;
import com.talvotix.pazzle.R;
import com.talvotix.pazzle.sound.MusicTrackProvider;

public class LevelProgressActivity extends OrientationActivity implements MusicTrackProvider {

    private AnimatedView animatedView;
    private LevelProgressAdapter levelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_levels);

        ImageView fonImage = (ImageView) findViewById(R.id.fon);
        com.bumptech.glide.Glide.with(this).load(Integer.valueOf(R.drawable.fon)).into(fonImage);

        animatedView = (AnimatedView) findViewById(R.id.animatedView);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter holds no rows yet; onResume loads them.
        levelAdapter = new LevelProgressAdapter(this, getIntent().getIntExtra("level", 0));
        recyclerView.setAdapter(levelAdapter);
    }

    @Override
    protected void onPause() {
        animatedView.stopAnimating();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        animatedView.startAnimating();

        // refresh data
        levelAdapter.loadSolutions(true);
    }

    @Override
    public int getMusicResId() {
        return R.raw.bensound_ukulele;
    }
}
