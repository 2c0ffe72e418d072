/*
 * Plays short sound effects from a SoundPool and controls background music through the bound
 * BackgroundSoundService. The on and off switches are kept in the default shared preferences, with
 * music off and effects on by default. loadSounds must run first, because it loads the four clips
 * and binds the service, and musicBound turns true only when the connection callback arrives. The
 * toggle methods flip a preference and return the icon resource for the new state.
 */
package com.talvotix.pazzle.sound;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.talvotix.pazzle.R;

public class SoundManager {
    /**
     * Slots 0 to 3 hold the pool ids of move, click2, trach and win, in that order. ShopAdapter
     * plays slot 1.
     */
    private int[] soundIds = new int[4];
    private SoundPool soundPool;
    private BackgroundSoundService musicService;
    /**
     * The connection callbacks set this flag, and every call on musicService checks it first,
     * since musicService stays null until the bind completes.
     */
    boolean musicBound = false;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BackgroundSoundService.LocalBinder binder = (BackgroundSoundService.LocalBinder) service;
            musicService = binder.getService();
            musicBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicBound = false;
        }
    };

    public SoundManager() {
        // API 21 and later use the builder, older versions use the stream-type constructor, and
        // both allow five simultaneous streams.
        if (Build.VERSION.SDK_INT >= 21)
            soundPool = new SoundPool.Builder().setMaxStreams(5).build();
        else soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 1);
    }

    private SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getMusicIcon(Context context) {
        boolean isEnable = getPreferences(context).getBoolean("PREF_IS_MUSIC_ENABLE", false);
        return isEnable ? R.drawable.ic_music_note_black_48dp : R.drawable.ic_music_note_black_off_48dp;
    }

    public int toggleMusic(Context context, int musicId) {
        boolean isEnable = getPreferences(context).getBoolean("PREF_IS_MUSIC_ENABLE", false);
        getPreferences(context).edit().putBoolean("PREF_IS_MUSIC_ENABLE", !isEnable).apply();
        // apply updates the in-memory preferences at once, so resumeMusic already reads the new
        // true value when music is being switched on.
        if (!isEnable) resumeMusic(context, musicId);
        else pauseMusic();
        // The icon follows the new state, so turning music on returns the filled note icon.
        return !isEnable ? R.drawable.ic_music_note_black_48dp : R.drawable.ic_music_note_black_off_48dp;
    }

    public void pauseMusic() {
        if (musicBound) musicService.pause();
    }

    public void loadSounds(final Activity activity) {
        // SoundPool.load returns an id at once while decoding continues, so a play call made right
        // after may produce no sound.
        soundIds[3] = soundPool.load(activity, R.raw.win, 1);
        soundIds[0] = soundPool.load(activity, R.raw.move, 1);
        soundIds[1] = soundPool.load(activity, R.raw.click2, 1);
        soundIds[2] = soundPool.load(activity, R.raw.trach, 1);
        bindMusicService(activity);
    }

    public int toggleSound(Context context) {
        final boolean isEnable = getPreferences(context).getBoolean("PREF_IS_SOUND_ENABLE", true);
        getPreferences(context).edit().putBoolean("PREF_IS_SOUND_ENABLE", !isEnable).apply();
        return !isEnable ? R.drawable.ic_volume_up_black_48dp : R.drawable.ic_volume_up_black_off_48dp;
    }

    public void bindMusicService(Activity activity) {
        Intent intent = new Intent(activity, BackgroundSoundService.class);
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void playSound(Context context, int index) {
        if (getPreferences(context).getBoolean("PREF_IS_SOUND_ENABLE", true))
            if (soundIds.length > index)
                try {
                    soundPool.play(soundIds[index], 1, 1, 0, 0, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
    }

    public int getSoundIcon(Context context) {
        return getPreferences(context).getBoolean("PREF_IS_SOUND_ENABLE", true) ? R.drawable.ic_volume_up_black_48dp : R.drawable.ic_volume_up_black_off_48dp;
    }

    public void stopMusicService(Activity activity) {
        // The service is unbound only while bound, and stopService is called in every case.
        if (musicBound) {
            activity.unbindService(connection);
            musicBound = false;
        }
        Intent intent = new Intent(activity, BackgroundSoundService.class);
        activity.stopService(intent);
    }

    public void resumeMusic(Context context, int musicId) {
        // Music resumes only when it is enabled and the service is bound, so a call made before
        // the connection completes does nothing.
        if (getPreferences(context).getBoolean("PREF_IS_MUSIC_ENABLE", false))
            if (musicBound)
                musicService.resume(musicId);
    }

}
