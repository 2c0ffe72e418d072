/*
 * Shows the level-selection screen: a four-column grid of levels, coin and star counters, a
 * progress title, and buttons for music, sound, shop, products and sharing. Picking a level adds a
 * lock fragment, and back presses add an exit fragment; both report back through listener methods
 * that remove the fragment and pop the back stack. onResume refreshes the grid, counters, icons
 * and title each time the screen returns. The layout views and the shared scale animation are set
 * up in onCreate, which must run before onResume can use them.
 */
package com.talvotix.pazzle;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotix.pazzle.fragments.ExitFragment;
import com.talvotix.pazzle.fragments.LockLevelFragment;
import com.talvotix.pazzle.product.ProductActivity;
import com.talvotix.pazzle.shop.ShopActivity;
import com.talvotix.pazzle.sound.MusicTrackProvider;

public class LevelsActivity extends OrientationActivity implements ExitFragment.ExitListener, LockLevelFragment.LockLevelListener, ThemedActivity.OnCreatedCallback, MusicTrackProvider {

    /**
     * Shared with the grid; its selection listener opens the lock fragment, and its hint callback
     * positions the help overlay.
     */
    private LevelAdapter adapter;
    private ImageView musicIcon;
    private ImageView soundIcon;
    /**
     * Help overlay that is shown only after the adapter reports a hint position; OK, any scroll
     * state change, and every resume hide it again.
     */
    private View helpView;
    private View helpOk;
    private TextView titleText;
    private TextView coinsText;
    private TextView starsText;
    private AnimatedView animatedView;
    /**
     * Shared by both the coin counter and the title, so one pop-in animation object drives both on
     * resume.
     */
    private ScaleAnimation scaleAnimation;
    /**
     * Hidden with INVISIBLE rather than GONE, so the button keeps its layout space when the user
     * is ads-free.
     */
    private View adButton;

    /**
     * Removes the given fragment, then pops the back stack so an entry added for it (as with the
     * exit fragment) is cleared too.
     */
    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().remove(fragment).commit();
        getFragmentManager().popBackStack();
    }

    private void updateStats() {
        // The value returned by saveScore is what the coin counter displays, and the same call
        // decides the first-run shop redirect in onCreate.
        coinsText.setText(String.valueOf(App.getInstance().getProgressManager().saveScore(getApplicationContext())));
        starsText.setText(String.valueOf(App.getInstance().getProgressManager().getExtraScores(getApplicationContext())));
    }

    private void updateSoundIcons() {
        soundIcon.setImageResource(App.getInstance().getSoundManager().getSoundIcon(this));
        musicIcon.setImageResource(App.getInstance().getSoundManager().getMusicIcon(this));
    }

    private void updateTitle() {
        // The progress manager supplies the title text already formatted, so it is shown as is
        // before the pop-in animation replays.
        String title = App.getInstance().getProgressManager().getProgressPercent(getApplicationContext());
        titleText.setText(title);
        titleText.startAnimation(scaleAnimation);
    }

    @Override
    public void onLevelSelected(Fragment fragment, int level) {
        // ProductActivity is started before the lock fragment is removed, so the fragment is gone
        // when the user comes back.
        startActivity(new Intent(this, ProductActivity.class));
        showFragment(fragment);
    }

    @Override
    public void onLevelClose(Fragment fragment) {
        showFragment(fragment);
    }

    @Override
    public void onNo(Fragment fragment) {
        showFragment(fragment);
        // Music was paused when the exit fragment opened, so declining to exit resumes the same
        // track.
        App.getInstance().getSoundManager().resumeMusic(this, getMusicResId());
    }

    @Override
    public void onBackPressed() {
        // A back-stack entry means the exit fragment is showing: popping it closes the prompt.
        // Otherwise a first back press opens that prompt instead of leaving, and music pauses
        // while it is up.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            App.getInstance().getSoundManager().resumeMusic(getApplicationContext(), getMusicResId());

        } else {
            getFragmentManager().beginTransaction().add(R.id.frame, ExitFragment.newInstance()).addToBackStack(null).commit();
            App.getInstance().getSoundManager().pauseMusic();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so these lines come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_levels);

        animatedView = (AnimatedView) findViewById(R.id.animatedView);
        helpView = findViewById(R.id.helpView);
        helpOk = findViewById(R.id.helpOk);
        titleText = (TextView) findViewById(R.id.textView15);
        starsText = (TextView) findViewById(R.id.textView28);
        coinsText = (TextView) findViewById(R.id.textView6);

        helpOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpView.setVisibility(View.GONE);
            }
        });
        com.bumptech.glide.Glide.with(this)
                .load(R.drawable.fon)
                .into((ImageView) findViewById(R.id.fon));

        final View hint = findViewById(R.id.hint);
        adapter = new LevelAdapter(this, new LevelAdapter.LevelSelectionListener() {
            @Override
            public void onHintPositioned(float x, float y) {
                // The adapter reports the hint position as floats, which are cut to whole pixels
                // before the hint is placed over the grid.
                hint.setX((int) x);
                hint.setY((int) y);
                helpView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLevelSelected(int level) {
                // The lock fragment is not added to the back stack, so it is closed through
                // onLevelSelected or onLevelClose and their removal.
                getFragmentManager().beginTransaction().add(R.id.frame, LockLevelFragment.newInstance(level)).commit();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll state change hides the help overlay, because the hint was placed for
                // the grid's earlier position.
                helpView.setVisibility(View.GONE);
            }

        });

        musicIcon = (ImageView) findViewById(R.id.musicImageView);
        soundIcon = (ImageView) findViewById(R.id.soundImageView);

        findViewById(R.id.musicButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getSoundManager().playSound(LevelsActivity.this, 1);
                // toggleMusic flips the setting and returns the icon for its new state, so the
                // icon always matches the result.
                musicIcon.setImageResource(App.getInstance().getSoundManager().toggleMusic(LevelsActivity.this, getMusicResId()));

                Bundle data = new Bundle();
                data.putString("item_id", "musicButton");
                data.putString("content_type", "button");
                App.getInstance().getAnalytics().logEvent("select_content", data);
            }
        });

        findViewById(R.id.soundButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getSoundManager().playSound(LevelsActivity.this, 1);
                // Likewise, toggleSound returns the icon resource for the state it has just
                // switched to.
                soundIcon.setImageResource(App.getInstance().getSoundManager().toggleSound(LevelsActivity.this));

                Bundle data = new Bundle();
                data.putString("item_id", "soundButton");
                data.putString("content_type", "button");
                App.getInstance().getAnalytics().logEvent("select_content", data);
            }
        });

        findViewById(R.id.infoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getSoundManager().playSound(LevelsActivity.this, 1);
                Intent intent = new Intent(LevelsActivity.this, com.talvotix.pazzle.shop.ShopActivity.class);
                startActivity(intent);

                Bundle data = new Bundle();
                data.putString("item_id", "shopButton");
                data.putString("content_type", "button");
                App.getInstance().getAnalytics().logEvent("select_content", data);
            }
        });

        adButton = findViewById(R.id.adButton);

        // Ads-free status is read here and again in onResume, so a change made while another
        // activity was in front shows on return.
        adButton.setVisibility(App.getInstance().getProgressManager().isAdsFree() ? View.INVISIBLE : View.VISIBLE);

        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getSoundManager().playSound(LevelsActivity.this, 1);
                Intent intent = new Intent(LevelsActivity.this, ProductActivity.class);
                startActivity(intent);

                Bundle data = new Bundle();
                data.putString("item_id", "shopButton");
                data.putString("content_type", "button");
                App.getInstance().getAnalytics().logEvent("select_content", data);
            }
        });


        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getSoundManager().playSound(LevelsActivity.this, 1);

                // The store listing address is built from this app's own package name and shared
                // as plain text through the system share chooser.
                String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, appLink);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                Bundle data = new Bundle();
                data.putString("item_id", "shareButton");
                data.putString("content_type", "button");
                App.getInstance().getAnalytics().logEvent("select_content", data);
            }
        });


        // Scales from 0 to full size about the view's centre. It waits 300 ms, then runs for 500
        // ms, so each pop-in ends about 0.8 s after it starts, and the overshoot lets it grow
        // slightly past full size before settling.
        scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        scaleAnimation.setStartOffset(300);

        // First-run redirect: the shop opens only when the score from saveScore is 0 and the
        // visited flag is still false. The check runs only at creation, not on each resume.
        boolean shopVisited = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREF_SHOP_VISITED", false);
        if (App.getInstance().getProgressManager().saveScore(getApplicationContext()) == 0) {
            if (!shopVisited) {
                Intent intent = new Intent(LevelsActivity.this, com.talvotix.pazzle.shop.ShopActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops any running pop-in before the shared animation is released with the
        // activity.
        scaleAnimation.cancel();
        scaleAnimation = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Paired with startAnimating in onResume, so the background animation runs only while the
        // screen is in front.
        animatedView.stopAnimating();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        adButton.setVisibility(App.getInstance().getProgressManager().isAdsFree() ? View.INVISIBLE : View.VISIBLE);

        // Rebinding the whole grid lets each level's locked or completed state reflect progress
        // made in other activities.
        adapter.notifyDataSetChanged();
        animatedView.startAnimating();

        updateSoundIcons();
        updateStats();
        // The coin counter and the title both start the same animation object, one after the
        // other, on every resume.
        coinsText.startAnimation(scaleAnimation);
        helpView.setVisibility(View.GONE);
        updateTitle();
    }

    @Override
    public void onYes() {
        finish();
    }

    @Override
    public int getMusicResId() {
        // This track is passed to each resume and toggle call, so the screen always resumes or
        // toggles the same music.
        return R.raw.bensound_ukulele;
    }

    @Override
    public void onCreated() {
        // Sounds load only when the App reports they are still needed, so repeated callbacks do
        // not reload them.
        if (App.getInstance().needsSoundLoading()) {
            App.getInstance().getSoundManager().loadSounds(this);
        }
    }
}
