/*
 * Holds the player's progress in memory as a map from level index to the set of solved games.
 * loadProgress fills it from Realm after first migrating older dumps kept in preferences.
 * registerLevel adds solves and can also persist them to Realm and report them to the API. Unlock
 * state, progress percentage, score, hint data and the extra-score balance are all derived from
 * the map. Scores, extra scores, review state, the ads-free flag and the last purchase time live
 * in default SharedPreferences, while the product table is fixed in code. The derived queries only
 * reflect saved progress once loadProgress has run.
 */
package com.talvotix.pazzle.progress;

import android.content.Context;
import android.preference.PreferenceManager;

import com.talvotix.pazzle.App;
import com.talvotix.pazzle.R;
import com.talvotix.pazzle.api.ApiCallback;
import com.talvotix.pazzle.api.FigureList;
import com.talvotix.pazzle.entity.SavedLevel;
import com.talvotix.pazzle.entity.SavedState;
import com.talvotix.pazzle.level.SavedGame;
import com.talvotix.pazzle.product.ProductInfo;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProgressManager {

    /**
     * SavedGame is a set element here, so duplicate detection depends on its equals and hashCode.
     */
    private Map<Integer, HashSet<SavedGame>> completedByLevel = new HashMap<>();
    private Map<String, ProductInfo> products = new HashMap<>();
    private boolean adsFree;

    public void loadProgress(Context context) {
        adsFree = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isAdsFree", false);
        // Migration runs first so the Realm query below also sees the restored dumps.
        restoreDumps(context);

        for (SavedState solution: Realm.getDefaultInstance().where(SavedState.class).findAll()) {
            // Both save flags are off because these games already come from Realm and need no
            // write-back or remote report.
            registerLevel(context, solution.toModel(), false, false);
        }
        initProducts();
    }

    private void initProducts() {
        products = new HashMap<>();
        products.put("prod_id_1", new ProductInfo("prod_id_1", 10, 1));
        products.put("prod_id_2", new ProductInfo("prod_id_2", 25, 2));
        products.put("prod_id_3", new ProductInfo("prod_id_3", 40, 3));
        products.put("prod_id_4", new ProductInfo("prod_id_4", 55, 4));
    }

    // returns 0 if already registered, 1 for the first solution of a level other than the last, 2 otherwise
    public int registerLevel(Context context, final SavedGame savedGame, boolean saveRemote, boolean saveLocal) {
        Integer level = savedGame.getLevelIndex();
        int result;

        if (completedByLevel.containsKey(level)) {
            result = completedByLevel.get(level).contains(savedGame) ? 0 : 2;
            // The add comes after the contains check so a repeat still returns 0. A repeat is
            // still persisted and reported if the flags ask for it.
            completedByLevel.get(level).add(savedGame);
        } else {
            HashSet<SavedGame> set = new HashSet<>();
            set.add(savedGame);
            completedByLevel.put(level, set);
            result = (level != App.getInstance().getLevelRepository().getLevels().size() - 1) ? 1 : 2;
        }

        if (saveLocal) {
            // The write is asynchronous, so the in-memory map reflects the solve before Realm
            // does.
            Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insertOrUpdate(new SavedState(savedGame));
                }
            });
        }
        if (saveRemote) {
            reportCompletion(savedGame);
        }

        return result;
    }

    /**
     * Example: 5 solved games against a stored total of 40 gives 5 * 100 / 40 = "12.5%". A missing
     * total returns "0%" rather than dividing by zero.
     */
    public String getProgressPercent(Context context) {
        int total = 0;
        for(Integer level: completedByLevel.keySet()) {
            total += completedByLevel.get(level).size();
        }
        int globalCount = PreferenceManager.getDefaultSharedPreferences(context).getInt("PREF_GLOBAL_PROGRESS_TOTAL_COUNT", 0);

        return total == 0 || globalCount == 0 ? "0%" :
                String.format("%.1f%%", ((float) (total * 100)) / globalCount);
    }

    /**
     * Level 0 is always open. Any other level opens once it has its own solves or the previous
     * level has at least one.
     */
    public boolean isLevelUnlocked(Integer level) {
        return completedByLevel.containsKey(level)
                || (completedByLevel.containsKey(level - 1) && getLevelCount(level - 1) > 0)
                || level == 0;
    }

    /**
     * For a level with n solves, the score adds level * n * 100 plus (level * n * (n + 1) / 2) *
     * 10, using integer division. Example: level 2 with n = 3 gives 600 + (24 / 2) * 10 = 720.
     * Level 0 adds nothing. The total is also stored under "Scores".
     */
    public int saveScore(Context context) {
        int score = 0;
        for (Integer level: completedByLevel.keySet()) {
            score += level * completedByLevel.get(level).size() * 100;
            score += ((level * completedByLevel.get(level).size()) * (completedByLevel.get(level).size() + 1) / 2) * 10;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("Scores", score).apply();

        return score;
    }

    public Map<Integer, HashSet<SavedGame>> getLevelDumps() {
        return completedByLevel;
    }

    public void setAdsFree(boolean adsFree) {
        this.adsFree = adsFree;
    }

    /**
     * A negative count spends. getExtraScores runs first, so an unset balance is seeded before the
     * count is added.
     */
    public int addExtraScores(Context context, int count) {
        int result = getExtraScores(context) + count;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ScoresExtra", result).apply();

        return result;
    }

    /**
     * A stored 0 counts as unset. With no score at all the balance is seeded at 250; otherwise it
     * becomes a tenth of the score, so a score of 720 gives 72. Each saveScore call here also
     * rewrites "Scores".
     */
    public int getExtraScores(Context context) {
        int extra = PreferenceManager.getDefaultSharedPreferences(context).getInt("ScoresExtra", 0);
        if (saveScore(context) == 0 && extra == 0) {
            extra = 250;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ScoresExtra", extra).apply();
        } else {
            if (extra == 0) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("ScoresExtra", saveScore(context) / 10).apply();
                extra = saveScore(context) / 10;
            }
        }

        return extra;
    }

    public int getLevelCount(Integer level) {
        return completedByLevel.get(level) == null ? 0 : completedByLevel.get(level).size();
    }

    /**
     * Counts every SavedLevel row for the level in Realm, unlike getLevelCount, which counts only
     * the player's solved games.
     */
    public int getLevelScore(int level) {
        return (int)Realm.getDefaultInstance().where(SavedLevel.class).equalTo("level", level).count();
    }

    public boolean isAdsFree() {
        return adsFree;
    }

    /**
     * Returns a recorded solution the player has not found yet by excluding each solved dump's
     * JSON from the query. It returns null for level 0 or when none remain, and findFirst takes
     * whichever row Realm returns first.
     */
    public FigureList getLevelData(Integer level) {
        FigureList result = null;

        if (level != 0) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<SavedLevel> query = realm.where(SavedLevel.class);
            query.equalTo("level", level);
            if (completedByLevel.containsKey(level)) {
                for (SavedGame savedGame : completedByLevel.get(level)) {
                    query = query.notEqualTo("dump", savedGame.toJson());
                }
            }
            SavedLevel savedLevel = query.findFirst();

            if (savedLevel != null) {
                result = gson.fromJson(savedLevel.getDump(), FigureList.class);
            }
        }

        return result;
    }

    /**
     * Moves dumps from the "levelDumps" preference set into Realm and then clears the preference,
     * so later launches read null and skip this step.
     */
    private void restoreDumps(final Context context) {
        final com.google.gson.Gson gson = new com.google.gson.Gson();
        final Set<String> stringSet = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("levelDumps", null);
        if (stringSet != null) {
            Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (String jsonSolution : stringSet) {
                        SavedGame savedGame = gson.fromJson(jsonSolution, SavedGame.class);
                        realm.insertOrUpdate(new SavedState(savedGame));
                    }
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("levelDumps", null).apply();
                }
            });
        }
    }

    /**
     * Submits the score from saveScore, which also stores it, to the leaderboard named in
     * resources, using the app's Google API client.
     */
    public void submitLeaderboardScore(Context context) {
        com.google.android.gms.games.Games.Leaderboards.submitScore(App.getInstance().getGoogleApiClient(),
                context.getString(R.string.leaderboard),
                saveScore(context));
    }

    // the player's answer to the review prompt
    public void setReviewState(Context context, int state) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("PREF_REVIEW_STATE", state).apply();
    }

    /**
     * True once more than 7,200,000 ms (two hours) have passed since the stored purchase time.
     * With no time stored, the 0 default makes this true.
     */
    public boolean isPurchaseExpired(Context context) {
        long lastPurchase = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("PREF_LAST_PURCHASE", 0L);

        return System.currentTimeMillis() - lastPurchase > 7200000;
    }

    /**
     * The request is queued with an ApiCallback, and registerLevel returns without waiting for it.
     */
    private void reportCompletion(SavedGame savedGame) {
        App.getInstance().getApi().sendDump(savedGame.getLevelIndex(), savedGame.toJson()).enqueue(new ApiCallback());
    }

    public Map<String, ProductInfo> getProducts() {
        return products;
    }
}
