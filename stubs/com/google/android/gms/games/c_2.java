// Stand-in for Google Play Games' Games (obfuscated com.google.android.gms.games.c_2): achievements and scores are only logged.
package com.google.android.gms.games;

import android.util.Log;
import com.google.android.gms.common.api.f;

public class c_2 {
    public static final Achievements g = new Achievements();
    public static final Leaderboards j = new Leaderboards();

    private c_2() {
    }

    public static final class Achievements {
        private Achievements() {
        }

        /** unlock */
        public void a(f client, String achievementId) {
            Log.i("Games", "unlock achievement " + achievementId);
        }
    }

    public static final class Leaderboards {
        private Leaderboards() {
        }

        /** submitScore */
        public void a(f client, String leaderboardId, long score) {
            Log.i("Games", "submit score " + score + " to leaderboard " + leaderboardId);
        }
    }
}
