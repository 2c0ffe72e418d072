/*
 * A bound service that holds one looping MediaPlayer for a raw music resource. Clients get the
 * instance through LocalBinder and call play, pause and resume. currentTrack and position remember
 * which resource is loaded and where playback paused. A new track releases the old player and
 * creates another, while the same track seeks back to the saved position.
 */
package com.talvotix.pazzle.sound;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class BackgroundSoundService extends Service {

    private MediaPlayer player;
    /**
     * The playback offset in milliseconds is saved by pause and used by resume for the same track.
     */
    private int position;
    /**
     * Zero means no track is loaded. The error handler sets it back to zero, so the next play call
     * builds a new player.
     */
    private int currentTrack;
    private final IBinder binder = new LocalBinder();

    public void pause() {
        Log.d("BgSound", "pause");
        if (player != null && player.isPlaying()) {
            player.pause();
            position = player.getCurrentPosition();

        }
    }

    public void play(int trackResId) {
        Log.d("BgSound", "start");
        // If the track is already loaded, play does nothing, even while paused. Restarting a
        // paused track goes through resume.
        if (currentTrack != trackResId) {
            this.position = 0;
            Log.d("BgSound", "start new");
            this.currentTrack = trackResId;
            if (player != null)
                player.release();
            // MediaPlayer.create returns a player that is already prepared, so start is called
            // directly below rather than waiting for onPrepared.
            player = MediaPlayer.create(this, currentTrack);
            player.setLooping(true);
            player.setVolume(100, 100);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.d("BgSound", "onPrepared");
                    player.start();
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d("BgSound", "onError");
                    // An error releases the player through onDestroy and clears the track.
                    // Returning false lets MediaPlayer also call any completion listener.
                    onDestroy();
                    currentTrack = 0;
                    return false;
                }
            });
            player.start();
        }

    }

    public void resume(int trackResId) {
        Log.d("BgSound", "resume");
        if (currentTrack == trackResId) {
            if (player != null) {
                player.seekTo(position);
                player.start();
            }
        } else {
            if (player != null) {
                // For a different track the saved position is dropped and the old player is
                // stopped and reset. play then sees a new track id, releases that player and
                // creates a fresh one.
                position = 0;
                player.stop();
                player.reset();
            }
            play(trackResId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public class LocalBinder extends Binder {
        public BackgroundSoundService getService() {
            return BackgroundSoundService.this;
        }
    }


}
