/*
 * Base activity that wires lifecycle hooks by interface: after creation it calls onCreated on
 * subclasses implementing OnCreatedCallback, and on resume it resumes the track that a
 * MusicTrackProvider subclass names.
 */
package com.talvotix.pazzle;

import android.os.Bundle;

import com.talvotix.pazzle.sound.MusicTrackProvider;

public class ThemedActivity extends android.app.Activity {

    public interface OnCreatedCallback {
        void onCreated();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this instanceof OnCreatedCallback) {
            ((OnCreatedCallback) this).onCreated();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this instanceof MusicTrackProvider) {
            App.getInstance().getSoundManager().resumeMusic(this, ((MusicTrackProvider) this).getMusicResId());
        }
    }

    @Override
    protected void onPause() {
        // Music is paused for every subclass, including one that names no track.
        App.getInstance().getSoundManager().pauseMusic();
        super.onPause();
    }
}
