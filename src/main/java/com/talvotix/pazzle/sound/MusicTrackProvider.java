/*
 * Lets a screen name the raw resource of its own background music.
 */
package com.talvotix.pazzle.sound;

public interface MusicTrackProvider {
    int getMusicResId();
}
