/*
 * Robolectric tests that play the game through its screens, one job per test, using the open, tap,
 * drag and wait helpers imported from Player and Play. setUp prepares the emulated phone and keeps
 * the music service it returns, and tearDown sets billing back to unpaid so that a test that pays
 * does not carry over into the next one. The tests check what the views show, the preferences, the
 * Realm rows and which activities were started, often after a fixed Play.waitFor.
 */
package com.talvotix.pazzle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.talvotix.pazzle.api.Api;
import com.talvotix.pazzle.entity.SavedLevel;
import com.talvotix.pazzle.entity.SavedState;
import com.talvotix.pazzle.level.SavedGame;
import com.talvotix.pazzle.model.FigureView;
import com.talvotix.pazzle.model.PuzzleSet;
import com.talvotix.pazzle.product.ProductActivity;
import com.talvotix.pazzle.progress.LevelProgressActivity;
import com.talvotix.pazzle.progress.ProgressManager;
import com.talvotix.pazzle.shop.ShopActivity;
import com.talvotix.pazzle.sound.BackgroundSoundService;
import com.talvotix.pazzle.tutorial.TutorialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import io.realm.Realm;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static com.talvotix.pazzle.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the game, played through its screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
    /**
     * The music service from Play.preparePhone; the music test reads its private player and
     * currentTrack fields by reflection.
     */
    private BackgroundSoundService music;

    @Before
    public void setUp() {
        music = Play.preparePhone();
        clearStarted();
    }

    @After
    public void tearDown() {
        // Needed because productsAreBoughtThroughBillingThatAnswersUnpaid turns paid billing on.
        BillingClient.setPaidForTest(false);
    }

    @Test
    public void startShowsTheLevelsAndOpensTheShopFirst() {
        LevelsActivity levels = open(LevelsActivity.class);
        AbsListView grid = levels.findViewById(R.id.recyclerView);
        // A fresh install: 33 levels with item 0 unlocked and item 1 locked, and the score boxes
        // at 250, 0 and 0%. 250 is the starting extra score, because the hint test pays 50 on
        // level 1 and is left with 200.
        assertEquals(33, grid.getAdapter().getCount());
        assertNotNull(((ImageView) item(grid, 0).findViewById(R.id.levelPreview)).getDrawable());
        assertEquals("0", ((android.widget.TextView) item(grid, 0).findViewById(R.id.levelCount)).getText().toString());
        assertEquals(android.view.View.GONE, item(grid, 0).findViewById(R.id.levelLock).getVisibility());
        assertEquals(android.view.View.VISIBLE, item(grid, 1).findViewById(R.id.levelLock).getVisibility());
        assertEquals("250", text(levels, R.id.textView28));
        assertEquals("0", text(levels, R.id.textView6));
        assertEquals("0%", text(levels, R.id.textView15));
        // The first start also opens the shop by itself.
        assertNotNull(started(ShopActivity.class));
        assertEquals(android.view.View.VISIBLE, levels.findViewById(R.id.helpView).getVisibility());
    }

    @Test
    public void musicAndSoundSwitchAndMusicPlaysPerScreen() throws Exception {
        LevelsActivity levels = open(LevelsActivity.class);
        // Sound starts on and music starts off, so one click on each flips them: sound goes off,
        // and music comes on playing the level list's track, which the game screen then swaps for
        // its own.
        levels.findViewById(R.id.soundButton).performClick();
        assertFalse(prefs().getBoolean("PREF_IS_SOUND_ENABLE", true));
        assertEquals(R.drawable.ic_volume_up_black_off_48dp, shadowOf(((ImageView) levels.findViewById(R.id.soundImageView)).getDrawable()).getCreatedFromResId());
        levels.findViewById(R.id.musicButton).performClick();
        assertTrue(prefs().getBoolean("PREF_IS_MUSIC_ENABLE", false));
        assertEquals(R.drawable.ic_music_note_black_48dp, shadowOf(((ImageView) levels.findViewById(R.id.musicImageView)).getDrawable()).getCreatedFromResId());
        assertTrue(((MediaPlayer) field(music, "player")).isPlaying());
        assertEquals(R.raw.bensound_ukulele, field(music, "currentTrack"));
        game(1);
        assertEquals(R.raw.bensound_cute, field(music, "currentTrack"));
        assertTrue(((MediaPlayer) field(music, "player")).isPlaying());
    }

    @Test
    public void shareSendsTheStoreLink() {
        LevelsActivity levels = open(LevelsActivity.class);
        levels.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(levels).getNextStartedActivity();
        // Other started activities, such as the shop opened at first start, are skipped until the
        // share intent turns up.
        while (!Intent.ACTION_SEND.equals(share.getAction())) {
            share = shadowOf(levels).getNextStartedActivity();
        }
        assertEquals("https://play.google.com/store/apps/details?id=com.talvotix.pazzle", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shopUnlocksSetsByReviewAndAChosenSetColoursTheFigures() {
        ShopActivity shop = open(ShopActivity.class);
        AbsListView list = shop.findViewById(R.id.recyclerView);
        // Six sets: item 1 can be chosen at once, and item 5 is unlocked through the store page,
        // where even a cancelled return makes its yes button appear.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, item(list, 1).findViewById(R.id.yesButton).getVisibility());
        assertEquals(android.view.View.VISIBLE, item(list, 5).findViewById(R.id.reviewButton).getVisibility());
        item(list, 5).findViewById(R.id.reviewButton).performClick();
        ShadowActivity.IntentForResult review = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals("market://details?id=com.talvotix.pazzle", review.intent.getDataString());
        shadowOf(shop).receiveResult(review.intent, Activity.RESULT_CANCELED, null);
        Play.waitFor(100);
        assertEquals(android.view.View.VISIBLE, item(list, 5).findViewById(R.id.yesButton).getVisibility());

        // Choosing set 4 closes the shop, and figure 0 must then be drawn in the candy set's
        // active fill colour, checked at its centre pixel with a tolerance of 17 for red and for
        // blue.
        tapOn(shop, item(list, 4).findViewById(R.id.yesButton));
        until(shop::isFinishing, 10000);
        Bitmap figure = app().getFigureSet().findFigure(0).getScaledBitmap();
        int pixel = figure.getPixel(figure.getWidth() / 2, figure.getHeight() / 2);
        int expected = new PuzzleSet(app(), "candy").getFigures().get(0).getFillActiveColor();
        assertEquals(Color.red(expected), Color.red(pixel), 17);
        assertEquals(Color.blue(expected), Color.blue(pixel), 17);
    }

    @Test
    public void shopRowsScrolledOnToLockedSetsShowThoseSets() {
        // Previews of every set are made before the shop opens, so deleting set 0's file makes the
        // shop draw it again while the list scrolls to item 5.
        String[] sets = app().getResources().getStringArray(R.array.set_path);
        File[] previews = new File[sets.length];
        for (int i = 0; i < sets.length; i++) {
            previews[i] = new PuzzleSet(app(), sets[i]).getPreviewFile(app());
        }
        ShopActivity shop = open(ShopActivity.class);
        AbsListView list = shop.findViewById(R.id.recyclerView);
        // the player scrolls down to the locked sets while the first set's preview is drawn anew
        previews[0].delete();
        item(list, 5);
        // Once that file is back, each visible row must show the preview of its own set, at
        // firstVisiblePosition + i, and not the redrawn set-0 picture. Tapping the status of these
        // locked rows must neither close the shop nor save a chosen set.
        until(previews[0]::exists, 10000);
        Play.waitFor(1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getBitmap();
            assertTrue(shown.sameAs(BitmapFactory.decodeFile(previews[list.getFirstVisiblePosition() + i].getPath())));
            assertEquals(View.VISIBLE, row.findViewById(R.id.textStatus).getVisibility());
            tapOn(shop, row.findViewById(R.id.textStatus));
        }
        Play.waitFor(1000);
        assertFalse(shop.isFinishing());
        assertNull(prefs().getString("PREF_CURRENT_FIGURE_SET_STRING", null));
    }

    @Test
    public void productsAreBoughtThroughBillingThatAnswersUnpaid() {
        ProductActivity products = open(ProductActivity.class);
        AbsListView list = products.findViewById(R.id.recyclerView);
        // Four products. While billing answers unpaid, a purchase shows the unpaid toast and
        // changes nothing; once it answers paid, the same item adds 10 stars, turns ads off both
        // in memory and in the isAdsFree preference, and leaves the purchase unexpired.
        assertEquals(4, list.getAdapter().getCount());
        int stars = progress().getExtraScores(app());
        Play.clickItem(list, 0);
        assertEquals(app().getString(R.string.purchase_unpaid), ShadowToast.getTextOfLatestToast());
        assertEquals(stars, progress().getExtraScores(app()));
        assertFalse(progress().isAdsFree());

        BillingClient.setPaidForTest(true);
        Play.clickItem(list, 0);
        assertEquals(stars + 10, progress().getExtraScores(app()));
        assertTrue(progress().isAdsFree());
        assertTrue(prefs().getBoolean("isAdsFree", false));
        assertFalse(progress().isPurchaseExpired(app()));
    }

    @Test
    public void lockedLevelShowsTheLockDialog() {
        LevelsActivity levels = open(LevelsActivity.class);
        // Items 2 and 3 are locked: buy in the lock dialog opens the product screen and closes the
        // dialog, while close only closes it, so started finds no product screen afterwards.
        Play.clickItem(levels.findViewById(R.id.recyclerView), 2);
        Play.waitFor(300);
        assertTrue(fragments(levels).contains("LockLevelFragment"));
        levels.findViewById(R.id.buyButton).performClick();
        Play.waitFor(300);
        assertNotNull(started(ProductActivity.class));
        assertFalse(fragments(levels).contains("LockLevelFragment"));

        Play.clickItem(levels.findViewById(R.id.recyclerView), 3);
        Play.waitFor(300);
        levels.findViewById(R.id.closeButton).performClick();
        Play.waitFor(300);
        assertFalse(fragments(levels).contains("LockLevelFragment"));
        assertNull(started(ProductActivity.class));
    }

    @Test
    public void levelSolvedByHandShowsCongratsSavesAndGoesOn() throws Exception {
        // Level 1 is solved by hand with figure 0 on LEFT and figure 8 on RIGHT, both marked once
        // placed; the rotations done by rotate then complete it, and Congrats shows the move count
        // and the new-solution text.
        GameActivity game = game(1);
        FigureView left = place(game, 0, LEFT);
        FigureView right = place(game, 8, RIGHT);
        assertEquals(RIGHT, right.getFieldIndex());
        assertTrue(marked(left) && marked(right));
        rotate(game, 5);
        Play.waitFor(1000);
        assertTrue(fragments(game).contains("CongratsFragment"));
        assertEquals(String.valueOf(game.moveCount), text(game, R.id.congratsMoves));
        // Only the length of the time text is compared, because the elapsed seconds are not fixed.
        assertEquals(GameActivity.formatElapsed(0).length(), text(game, R.id.congratsTime).length());
        assertEquals(app().getString(R.string.congrats_new), text(game, R.id.congratsResult));
        // The solve is counted for level 1 and stored as one SavedState row, and next starts the
        // game at level 2.
        assertEquals(1, progress().getLevelCount(1));
        assertEquals(1, Realm.getDefaultInstance().where(SavedState.class).count());
        game.findViewById(R.id.nextButton).performClick();
        assertEquals(2, started(GameActivity.class).getIntExtra("level", -1));
    }

    @Test
    public void gameMenuRestartsContinuesAndOpensTheShop() {
        GameActivity game = game(1);
        place(game, 0, LEFT);
        game.findViewById(R.id.layoutMenu).performClick();
        Play.waitFor(300);
        game.findViewById(R.id.continueButton).performClick();
        Play.waitFor(300);
        assertFalse(fragments(game).contains("MenuFragment"));
        // Continue keeps the one placed figure.
        assertEquals(1, game.figures.size());

        game.findViewById(R.id.layoutMenu).performClick();
        Play.waitFor(300);
        game.findViewById(R.id.refreshButton).performClick();
        Play.waitFor(1000);
        assertFalse(fragments(game).contains("MenuFragment"));
        // Refresh empties the board and puts all 13 figures back in the panel, with no hint item
        // because no known solution is stored.
        assertEquals(0, game.figures.size());
        assertEquals(13, game.figuresRecycler.getAdapter().getCount());

        game.findViewById(R.id.layoutMenu).performClick();
        Play.waitFor(300);
        game.findViewById(R.id.shopButton).performClick();
        assertNotNull(started(ProductActivity.class));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back on the level list asks first, and no keeps the activity open; in the game, yes
        // finishes it.
        LevelsActivity levels = open(LevelsActivity.class);
        levels.onBackPressed();
        Play.waitFor(300);
        assertTrue(fragments(levels).contains("ExitFragment"));
        levels.findViewById(R.id.noButton).performClick();
        Play.waitFor(300);
        assertFalse(fragments(levels).contains("ExitFragment"));
        assertFalse(levels.isFinishing());

        GameActivity game = game(1);
        game.onBackPressed();
        Play.waitFor(300);
        game.findViewById(R.id.yesButton).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void hintItemPlacesAKnownSolutionForStars() {
        // A stored known solution puts the hint item in front of the 13 figures, 14 in all.
        // Tapping it costs 1 × (0 × 10 + 50) = 50 of the 250 stars and leaves 200; the hint then
        // places both figures, the first on LEFT, and shows the hint dialog.
        storeKnown(solution(1, LEFT, 10, RIGHT, 0));
        GameActivity game = game(1);
        assertEquals(14, game.figuresRecycler.getAdapter().getCount());
        Play.clickItem(game.figuresRecycler, 0);
        assertEquals(200, progress().getExtraScores(app()));
        until(() -> game.figures.size() == 2 && game.figures.get(1).getFieldIndex() != null, 10000);
        assertEquals(LEFT, game.figures.get(0).getFieldIndex());
        until(() -> fragments(game).contains("HintFragment"), 3000);

        // 200 − 190 leaves 10 stars, below the price of 50, so in a new game the hint item opens
        // the product screen and places nothing.
        progress().addExtraScores(app(), -190);
        GameActivity poor = game(1);
        Play.clickItem(poor.figuresRecycler, 0);
        assertNotNull(started(ProductActivity.class));
        assertEquals(0, poor.figures.size());
    }

    @Test
    public void progressScreenListsOwnAndKnownSolutions() {
        // One own solution of level 1 and one known from the server, with the stars set to exactly
        // 250. The known row is found by its visible get-hint button, so the row order is not
        // assumed.
        progress().registerLevel(app(), solution(1, LEFT, 0, RIGHT, 10), false, true);
        progress().addExtraScores(app(), 250 - progress().getExtraScores(app()));
        storeKnown(solution(1, LEFT, 10, RIGHT, 0));
        LevelProgressActivity screen = open(LevelProgressActivity.class, new Intent(app(), LevelProgressActivity.class).putExtra("level", 1));
        AbsListView list = screen.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getCount());
        int known = item(list, 0).findViewById(R.id.getHint).getVisibility() == android.view.View.VISIBLE ? 0 : 1;
        assertEquals("3", ((android.widget.TextView) item(list, 1 - known).findViewById(R.id.textViewMove)).getText().toString());
        // The hint price 60 is 1 × (1 × 10 + 50) for one solution of level 1. Getting the hint
        // starts the game with the known solution's FigureList JSON in the hint extra and leaves
        // 250 − 60 = 190 stars.
        assertEquals("60", ((android.widget.TextView) item(list, known).findViewById(R.id.cost)).getText().toString());
        tapOn(screen, item(list, known).findViewById(R.id.getHint));
        Intent hint = started(GameActivity.class);
        assertEquals(new Gson().toJson(new com.talvotix.pazzle.api.FigureList(solution(1, LEFT, 10, RIGHT, 0).getFigures())), hint.getStringExtra("hint"));
        assertEquals(190, progress().getExtraScores(app()));

        // With the stars down to 0, the same button opens the product screen.
        progress().addExtraScores(app(), -190);
        tapOn(screen, item(list, known).findViewById(R.id.getHint));
        assertNotNull(started(ProductActivity.class));
    }

    @Test
    public void tutorialWalksThroughTheStepsAndSolvesLevelZero() {
        // The tutorial on level 0 counts its steps in textView8 from 1 to 6: take a figure, drag
        // it to the board, drag again, flip, tap twice at one point, then place the second figure,
        // which solves the level and counts it.
        TutorialActivity tutorial = open(TutorialActivity.class, new Intent(app(), TutorialActivity.class).putExtra("level", 0));
        assertEquals("1", text(tutorial, R.id.textView8));
        FigureView figure = take(tutorial, 0);
        assertEquals("2", text(tutorial, R.id.textView8));
        Play.drag(tutorial, figure.getCenterX(), figure.getCenterY(), 340, 240);
        Play.waitFor(500);
        assertEquals("3", text(tutorial, R.id.textView8));
        Play.drag(tutorial, 440, 240, 340, 140);
        Play.waitFor(500);
        assertEquals("4", text(tutorial, R.id.textView8));
        tutorial.findViewById(R.id.layoutFlip).performClick();
        Play.waitFor(500);
        assertEquals("5", text(tutorial, R.id.textView8));
        Play.tap(tutorial, 340, 240);
        Play.tap(tutorial, 340, 240);
        Play.waitFor(1000);
        assertEquals("6", text(tutorial, R.id.textView8));
        figure = take(tutorial, 1);
        Play.drag(tutorial, figure.getCenterX(), figure.getCenterY(), 340, 240);
        Play.waitFor(1500);
        assertTrue(fragments(tutorial).contains("CongratsFragment"));
        assertEquals(1, progress().getLevelCount(0));
    }

    @Test
    public void reviewPromptAfterTwelveHoursCreditsTheBonus() {
        // The last prompt time is set 13 hours back, so the twelve-hour wait has passed and the
        // store-rating dialog shows after the solve. Yes opens the store page, and even a
        // cancelled return credits 2 × 110 / 100, which int arithmetic makes 220 / 100 = 2 stars,
        // and sets the done flag; 110 is the score that level 1's solve submits.
        prefs().edit().putLong("PREF_REVIEW_LAST_TIME", System.currentTimeMillis() - 13 * 3600 * 1000L).apply();
        GameActivity game = game(1);
        solveLevelOne(game);
        assertTrue(fragments(game).contains("ReviewFragment"));
        int stars = progress().getExtraScores(app());
        game.findViewById(R.id.yesButton).performClick();
        ShadowActivity.IntentForResult store = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("market://details?id=com.talvotix.pazzle", store.intent.getDataString());
        shadowOf(game).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        assertEquals(stars + 2 * 110 / 100, progress().getExtraScores(app()));
        assertTrue(prefs().getBoolean("PREF_REVIEW_STATUS", false));
    }

    @Test
    public void solvedLevelUnlocksAchievementAndSubmitsTheScore() {
        GameActivity game = game(1);
        solveLevelOne(game);
        // The Games log must hold the unlocked level-1 achievement and the score 110 sent to the
        // leaderboard named in the resources.
        String logs = ShadowLog.getLogsForTag("Games").toString();
        assertTrue(logs, logs.contains("unlock achievement achievement_level_1"));
        assertTrue(logs, logs.contains("submit score 110 to leaderboard " + app().getString(R.string.leaderboard)));
    }

    @Test
    public void interstitialNeverLoadedLetsPlayGoOn() {
        // Levels 2 to 6 are registered as solved first; with no interstitial ever loaded, next
        // after level 1 must still start level 2.
        for (int level = 2; level < 7; level++) {
            progress().registerLevel(app(), solution(level, LEFT, 0, RIGHT, 10), false, false);
        }
        GameActivity game = game(1);
        solveLevelOne(game);
        game.findViewById(R.id.nextButton).performClick();
        assertEquals(2, started(GameActivity.class).getIntExtra("level", -1));
    }

    @Test
    public void solutionsGoToTheServerAndItsAnswerIsStored() throws Exception {
        SavedGame other = solution(1, LEFT, 10, RIGHT, 0);
        MockWebServer server = new MockWebServer();
        // The mock server answers once with one other known solution of level 1, as a JSON list of
        // SavedLevel.
        server.enqueue(new MockResponse().setBody(new Gson().toJson(Collections.singletonList(savedLevel(other)))));
        server.start();
        try {
            // the game's own Api, at the mock server's free port, whether or not the server stand-in keeps 8642
            Field api = App.class.getDeclaredField("api");
            api.setAccessible(true);
            // The private api field is replaced by reflection with an Api built the way App builds
            // it, but pointed at the mock server's URL.
            api.set(app(), new Retrofit.Builder().baseUrl(server.url("/"))
                    .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class));
            solveLevelOne(game(1));
            // The solve posts a form to /dump with level=1 and the FigureList JSON; the returned
            // solution becomes the only SavedLevel row, which the total-count preference and the
            // percentage then reflect.
            RecordedRequest request = server.takeRequest();
            assertEquals("/dump", request.getPath());
            String body = java.net.URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
            assertTrue(body, body.startsWith("level=1&dump={\"items\""));
            until(() -> Realm.getDefaultInstance().where(SavedLevel.class).count() == 1, 5000);
            assertEquals(1, prefs().getInt("PREF_GLOBAL_PROGRESS_TOTAL_COUNT", 0));
            assertEquals("100.0%", progress().getProgressPercent(app()));
        } finally {
            // Shutdown sits in finally, so the server stops even when an assertion fails.
            server.shutdown();
        }
    }

    @Test
    public void progressPersistsAndOldPreferenceDumpsAreMigrated() {
        solveLevelOne(game(1));
        // A solution kept as a string set under levelDumps must be moved into Realm by a fresh
        // ProgressManager's load, beside the level-1 one, so both levels count once, the key is
        // deleted and two SavedState rows remain.
        prefs().edit().putStringSet("levelDumps", Collections.singleton(new Gson().toJson(solution(2, LEFT, 0, new com.talvotix.pazzle.utils.Cell(1, 0), 1)))).apply();
        Realm.init(app());
        ProgressManager reloaded = new ProgressManager();
        reloaded.loadProgress(app());
        assertEquals(1, reloaded.getLevelCount(1));
        assertEquals(1, reloaded.getLevelCount(2));
        assertNull(prefs().getStringSet("levelDumps", null));
        assertEquals(2, Realm.getDefaultInstance().where(SavedState.class).count());
    }
}
