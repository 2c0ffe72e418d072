/*
 * Helpers the Robolectric tests share to act as the player: opening activities directly, taking
 * figures from the panel, dragging them onto board cells, turning them, and building saved
 * solutions for the progress and storage code. Each helper waits through Play.waitFor so that
 * clicks, animations and posted work settle before the test looks. Activities opened here are not
 * tracked the way Play tracks them, so started() collects launch intents from the application
 * shadow instead. Some helpers read private fields by reflection.
 */
package com.talvotix.pazzle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvotix.pazzle.entity.SavedLevel;
import com.talvotix.pazzle.level.SavedGame;
import com.talvotix.pazzle.model.FieldFigure;
import com.talvotix.pazzle.model.FigureDump;
import com.talvotix.pazzle.model.FigureView;
import com.talvotix.pazzle.progress.ProgressManager;
import com.talvotix.pazzle.utils.Cell;
import com.talvotix.pazzle.utils.Coordinate;

import org.robolectric.Robolectric;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as the player: open screens, take, drag and turn figures. */
class Player {
    static final Cell LEFT = new Cell(0, 0);
    static final Cell RIGHT = new Cell(0, 1);
    /**
     * Launch intents drained from the application but not yet asked for. The list is static, so
     * entries persist between calls until they are matched or cleared.
     */
    private static final List<Intent> started = new ArrayList<>();

    static App app() {
        return App.getInstance();
    }

    static ProgressManager progress() {
        return app().getProgressManager();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup brings the activity to resumed and visible; the 300 ms wait lets startup work
        // posted to the looper run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Play.waitFor(300);
        return activity;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    static GameActivity game(int level) {
        // The level index is passed as the int extra "level".
        return open(GameActivity.class, new Intent(app(), GameActivity.class).putExtra("level", level));
    }

    static FigureView take(GameActivity game, int panelPosition) {
        Play.clickItem(game.figuresRecycler, panelPosition);
        Play.waitFor(400);
        // The last entry of figures is taken to be the figure just taken, so the click must append
        // the new figure to that list.
        return game.figures.get(game.figures.size() - 1);
    }

    static FigureView place(GameActivity game, int panelPosition, Cell cell) {
        FigureView figure = take(game, panelPosition);
        Coordinate point = game.fieldView.getPoint(cell);
        // Drags from the figure's centre to the point the board gives for the cell, then waits for
        // the drop to settle.
        Play.drag(game, figure.getCenterX(), figure.getCenterY(), point.getX(), point.getY());
        Play.waitFor(400);
        return figure;
    }

    static void rotate(GameActivity game, int times) {
        for (int i = 0; i < times; i++) {
            // Each click on layoutRotate turns the current figure once, and 400 ms is allowed for
            // the turn.
            game.findViewById(R.id.layoutRotate).performClick();
            Play.waitFor(400);
        }
    }

    // level 1 by hand: figure 0 on the left, figure 10 on the right turned until no connectors face
    static void solveLevelOne(GameActivity game) {
        place(game, 0, LEFT);
        place(game, 8, RIGHT);
        rotate(game, 5);
        // The final wait gives the game time to check the board and show its result.
        Play.waitFor(1000);
    }

    static SavedGame solution(int level, Cell first, int firstFigure, Cell second, int secondFigure) {
        Set<FieldFigure> figures = new HashSet<>();
        figures.add(new FieldFigure(first, new FigureDump(firstFigure, 0, false)));
        figures.add(new FieldFigure(second, new FigureDump(secondFigure, 0, false)));
        // Both figures are stored with the second and third FigureDump arguments set to 0 and
        // false. The last four SavedGame arguments are the same for every solution built here.
        return new SavedGame(level, figures, 3, 1, 20, 0);
    }

    static SavedLevel savedLevel(SavedGame game) {
        // The SavedLevel is built by Gson from JSON that holds the level index and the game's
        // dump. The dump is passed through toJson, so it is embedded as a JSON value.
        return new Gson().fromJson("{\"level\":" + game.getLevelIndex() + ",\"dump\":" + new Gson().toJson(game.toJson()) + "}", SavedLevel.class);
    }

    // a solution the server knows
    static void storeKnown(SavedGame game) {
        // Written inside a transaction on the default Realm, the store from which the progress
        // code reads known solutions.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(savedLevel(game)));
    }

    static boolean marked(FigureView figure) throws Exception {
        // errorPosition is private, so it is read by reflection; the tests treat it as whether the
        // figure is shown as wrongly placed.
        Field error = FigureView.class.getDeclaredField("errorPosition");
        error.setAccessible(true);
        return error.getBoolean(figure);
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field inherited from a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View item(AbsListView list, int position) {
        list.setSelection(position);
        Play.waitFor(50);
        // Uses the same scrolling and child-index arithmetic as Play.clickItem, but does not
        // click.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    // a tap where the player sees the view
    static void tapOn(Activity activity, View view) {
        int[] at = new int[2];
        // Play.tap dispatches through the activity in window coordinates, so the tap lands on the
        // view's centre.
        view.getLocationInWindow(at);
        Play.tap(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    static List<String> fragments(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            names.add(fragment.getClass().getSimpleName());
        }
        return names;
    }

    // the next screen started, of this class, since the last look
    static Intent started(Class<?> type) {
        Intent intent;
        // Drains every intent the application shadow recorded, so intents of other classes are
        // kept for later calls instead of being lost.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            started.add(intent);
        }
        for (Intent candidate : started) {
            if (candidate.getComponent() != null && candidate.getComponent().getClassName().equals(type.getName())) {
                // Removing the match and returning at once means the list is never changed while
                // the loop is still running.
                started.remove(candidate);
                return candidate;
            }
        }
        return null;
    }

    static void clearStarted() {
        // Void never matches a component, so this call only drains pending intents before
        // everything is dropped.
        started(Void.class);
        started.clear();
    }

    static void until(BooleanSupplier condition, long millis) {
        // Checks every 100 ms. For 250 ms it checks at 0, 100 and 200, then waits to 300 before
        // the final assert, so a wait can run up to one step past millis.
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 100) {
            Play.waitFor(100);
        }
        assertTrue("waited " + millis + " ms", condition.getAsBoolean());
    }
}
