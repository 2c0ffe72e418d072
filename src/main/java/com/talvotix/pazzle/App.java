/*
 * Builds the game's shared services once per process and hands them out through a static instance
 * that onCreate sets. onCreate registers the instance and initialises Realm. It then sizes figures
 * from the screen, loads the level list against the screen's long side and loads saved progress.
 * Last it creates the sound manager, analytics, a Google API client that starts connecting at
 * once, and a Retrofit Api. The getters only return these fields, so each of them is null until
 * onCreate has run.
 */
package com.talvotix.pazzle;

import android.app.Application;
import android.util.DisplayMetrics;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvotix.pazzle.api.Api;
import com.talvotix.pazzle.level.LevelList;
import com.talvotix.pazzle.model.FigureSet;
import com.talvotix.pazzle.progress.ProgressManager;
import com.talvotix.pazzle.sound.SoundManager;

import io.realm.Realm;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {
    private static App instance;

    private FigureSet figureSet;
    private LevelList levelRepository;
    private ProgressManager progressManager;
    private SoundManager soundManager;
    private FirebaseAnalytics analytics;
    private GoogleApiClient googleApiClient;
    private Api api;
    private boolean soundsLoaded;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Taking the larger and the smaller side makes width the landscape width and height the
        // landscape height, whichever way the device reports its orientation.
        int width = Math.max(metrics.widthPixels, metrics.heightPixels);
        int height = Math.min(metrics.widthPixels, metrics.heightPixels);
        // the largest board is 11 figure sizes wide and 7 high, beside the figure panel
        float boardWidth = width - getResources().getDimensionPixelSize(R.dimen.figure_recycler_width);
        figureSet = new FigureSet();
        // The figure size is the smaller of a twelfth of the board width and the height over 7.5,
        // which leaves one figure across and half a figure down beyond the largest board. Example:
        // a 1920 × 1080 screen with a 320-pixel panel gives 1600 / 12 ≈ 133.3 and 1080 / 7.5 =
        // 144, so figures are 133.3 pixels.
        figureSet.initialize(this, Math.min(boardWidth / 12f, height / 7.5f));

        levelRepository = new LevelList();
        levelRepository.loadLevels(this, width);
        progressManager = new ProgressManager();
        progressManager.loadProgress(this);
        soundManager = new SoundManager();
        analytics = FirebaseAnalytics.getInstance(this);
        googleApiClient = new GoogleApiClient(this);
        googleApiClient.connect();
        api = new Retrofit.Builder()
                .baseUrl(getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    // true only for the first caller, which then loads the sounds
    public boolean needsSoundLoading() {
        boolean needed = !soundsLoaded;
        soundsLoaded = true;
        return needed;
    }

    public FigureSet getFigureSet() {
        return figureSet;
    }

    public LevelList getLevelRepository() {
        return levelRepository;
    }

    public ProgressManager getProgressManager() {
        return progressManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public Api getApi() {
        return api;
    }
}
