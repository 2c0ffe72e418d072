// Stand-in for Google Play Games' Games: achievements and scores are only logged.
package com.google.android.gms.games;

import android.util.Log;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Only logs unlocks and scores, unlike Play Games, which records them for the player.
 */
public class Games {
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }

    public static final class Achievements {
        private Achievements() {
        }

        public void unlock(GoogleApiClient client, String achievementId) {
            Log.i("Games", "unlock achievement " + achievementId);
        }
    }

    public static final class Leaderboards {
        private Leaderboards() {
        }

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i("Games", "submit score " + score + " to leaderboard " + leaderboardId);
        }
    }
}
