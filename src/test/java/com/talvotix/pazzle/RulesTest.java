/*
 * Robolectric tests that pin down the game's rules: when a board counts as solved, which cells are
 * neighbours, how figure sides turn and mirror, how solutions are registered and scored, how
 * levels unlock, and how server answers are stored. Each test sets up the phone first and then
 * uses Player helpers. Some tests play a level through GameActivity; others call ProgressManager,
 * the figure renderer and ApiCallback directly. The level 1 solutions come from two fixed layouts
 * that put figures 0 and 10 in opposite cells.
 */
package com.talvotix.pazzle;

import com.google.gson.Gson;
import com.talvotix.pazzle.api.ApiCallback;
import com.talvotix.pazzle.api.FigureList;
import com.talvotix.pazzle.entity.SavedLevel;
import com.talvotix.pazzle.level.Level;
import com.talvotix.pazzle.level.SavedGame;
import com.talvotix.pazzle.model.FieldFigure;
import com.talvotix.pazzle.model.FigureDump;
import com.talvotix.pazzle.model.FigureRenderer;
import com.talvotix.pazzle.model.FigureView;
import com.talvotix.pazzle.progress.ProgressManager;
import com.talvotix.pazzle.utils.Cell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import io.realm.Realm;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static com.talvotix.pazzle.Player.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
    /**
     * first and second hold the same two figures with their cells swapped, so they are two
     * different solutions of one level.
     */
    private final SavedGame first = solution(1, LEFT, 0, RIGHT, 10);
    private final SavedGame second = solution(1, LEFT, 10, RIGHT, 0);

    @Before
    public void setUp() {
        // Each test prepares media and the music service binding again, because the activities
        // opened in the tests need them.
        Play.preparePhone();
    }

    @Test
    public void boardIsSolvedOnlyWhenFullOnTargetAndOneFigureACell() throws Exception {
        GameActivity game = game(1);
        // These are panel positions, not figure indexes. Two figures side by side with no clash
        // stay unmarked, yet the board is not solved because it misses the target.
        FigureView single = place(game, 10, LEFT);
        FigureView other = place(game, 2, RIGHT);
        assertFalse(marked(single) || marked(other));
        assertFalse("two connectors are not the target of ten", fragments(game).contains("CongratsFragment"));

        game = game(1);
        FigureView full = place(game, 0, LEFT);
        assertFalse(marked(full));
        assertFalse("one cell is empty", fragments(game).contains("CongratsFragment"));
        // A second figure dropped on the occupied cell marks both figures.
        FigureView stacked = place(game, 0, LEFT);
        assertTrue(marked(full) && marked(stacked));
    }

    @Test
    public void neighboursFollowTheShiftOfTheRows() throws Exception {
        assertTrue(cornersClash(true));
        assertFalse(cornersClash(false));
    }

    // figure 0 (all connectors) at row 0 column 0 and figure 12 (five) at row 1 column 1 of a 2x2 board
    private boolean cornersClash(boolean shifted) throws Exception {
        // Replaces level 5 in the repository's list with a 2x2 board whose rows are either shifted
        // or not; the other Level arguments are the same in both cases.
        app().getLevelRepository().getLevels().set(5, new Level(shifted, new int[][]{{0, 0}, {0, 0}}, 5, 11, 0));
        GameActivity game = game(5);
        FigureView top = place(game, 0, new Cell(0, 0));
        place(game, 7, new Cell(1, 1));
        // With shifted rows the two figures touch as neighbours, so the top one is marked. Without
        // the shift they are only diagonal and it stays unmarked.
        return marked(top);
    }

    @Test
    public void rendererTurnsAndMirrorsItsSides() {
        FigureRenderer renderer = app().getFigureSet().findFigure(1);
        // Figure 1's sides at 0 degrees are 1,0,1,1,0,0 (the 360 case). Turning by 60 degrees
        // moves every entry one place left, giving 0,1,1,0,0,1; turning by -60 moves them one
        // place right.
        assertArrayEquals(new int[]{0, 1, 1, 0, 0, 1}, renderer.getRotatedSides(60));
        assertArrayEquals(new int[]{0, 1, 0, 1, 1, 0}, renderer.getRotatedSides(-60));
        assertArrayEquals(new int[]{1, 0, 1, 1, 0, 0}, renderer.getRotatedSides(360));
        renderer.flip();
        assertTrue(renderer.isFlipped());
        // Flipping keeps side 0 and reverses the other five: 1 followed by 0,0,1,1,0.
        assertArrayEquals(new int[]{1, 0, 0, 1, 1, 0}, renderer.getRotatedSides(0));
    }

    @Test
    public void registerLevelTellsFirstNewAndKnownSolutions() {
        ProgressManager progress = progress();
        // Expected codes: 1 for a level's first solution, 0 for one already known (the next call
        // gives the same figures on the same cells, listed in the other order), and 2 for a
        // further new one.
        assertEquals(1, progress.registerLevel(app(), first, false, false));
        assertEquals(0, progress.registerLevel(app(), solution(1, RIGHT, 10, LEFT, 0), false, false));
        assertEquals(2, progress.registerLevel(app(), second, false, false));
        // The layout of first, registered for level 32, is also expected to give 2.
        assertEquals(2, progress.registerLevel(app(), solution(32, LEFT, 0, RIGHT, 10), false, false));
    }

    @Test
    public void scoreGrowsWithSolutionsAndExtraScoresStartAtTwoHundredFifty() {
        ProgressManager progress = progress();
        assertEquals(250, progress.getExtraScores(app()));
        progress.registerLevel(app(), first, false, false);
        progress.registerLevel(app(), second, false, false);
        // The test fixes these values: two solutions give a saved score of 230 and leave the extra
        // scores at 250; taking 250 away leaves 23.
        assertEquals(230, progress.saveScore(app()));
        assertEquals(250, progress.getExtraScores(app()));
        progress.addExtraScores(app(), -250);
        assertEquals(23, progress.getExtraScores(app()));
    }

    @Test
    public void levelsUnlockOneAfterAnother() {
        ProgressManager progress = progress();
        assertTrue(progress.isLevelUnlocked(0));
        assertFalse(progress.isLevelUnlocked(1));
        // Registering a solution of level 0 unlocks level 1, but no level beyond it.
        progress.registerLevel(app(), solution(0, LEFT, 0, RIGHT, 1), false, false);
        assertTrue(progress.isLevelUnlocked(1));
        assertFalse(progress.isLevelUnlocked(2));
    }

    @Test
    public void levelDataIsAKnownSolutionNotFoundYet() {
        ProgressManager progress = progress();
        storeKnown(first);
        storeKnown(second);
        storeKnown(solution(0, LEFT, 0, RIGHT, 1));
        // Level 0 is expected to give null here, although a solution of it is stored.
        assertNull(progress.getLevelData(0));
        progress.registerLevel(app(), first, false, false);
        // After first is found, the remaining stored solution of level 1 is second; the two sides
        // are compared as Gson JSON text.
        assertEquals(new Gson().toJson(new FigureList(second.getFigures())), new Gson().toJson(progress.getLevelData(1)));
        progress.registerLevel(app(), second, false, false);
        // Once every stored solution of level 1 has been found, it has no level data.
        assertNull(progress.getLevelData(1));
    }

    @Test
    public void equalSolutionsGiveTheSameJson() {
        List<FieldFigure> figures = Arrays.asList(new FieldFigure(new Cell(1, 0), new FigureDump(3, 60, true)),
                new FieldFigure(LEFT, new FigureDump(0, 0, false)), new FieldFigure(RIGHT, new FigureDump(10, -120, false)));
        Set<FieldFigure> forwards = new LinkedHashSet<>(figures);
        Set<FieldFigure> backwards = new LinkedHashSet<>();
        for (int i = figures.size() - 1; i >= 0; i--) {
            backwards.add(figures.get(i));
        }
        String json = new Gson().toJson(new FigureList(forwards));
        // The two sets hold the same figures in opposite insertion order, yet their JSON matches,
        // so FigureList orders its items itself; the figure on column 0, row 0 comes first.
        assertEquals(json, new Gson().toJson(new FigureList(backwards)));
        assertTrue(json, json.startsWith("{\"items\":[{\"fieldIndex\":{\"col\":0,\"row\":0},\"figureDump\":{\"figureIndex\":0}}"));
    }

    @Test
    public void serverAnswerIsStoredOnceAndCounted() {
        List<SavedLevel> answer = Arrays.asList(savedLevel(first), savedLevel(second));
        // The same two levels arrive twice and then a 500 answer. The store must keep one copy of
        // each level, and the error must change nothing.
        new ApiCallback().onResponse(null, Response.success(answer));
        new ApiCallback().onResponse(null, Response.success(Arrays.asList(savedLevel(first), savedLevel(second))));
        new ApiCallback().onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        assertEquals(2, Realm.getDefaultInstance().where(SavedLevel.class).count());
        // The total count saved in preferences equals the stored number of known solutions, here
        // 2.
        assertEquals(2, prefs().getInt("PREF_GLOBAL_PROGRESS_TOTAL_COUNT", 0));
        progress().registerLevel(app(), first, false, false);
        // Finding one of the two known solutions gives 50.0%.
        assertEquals("50.0%", progress().getProgressPercent(app()));
    }
}
