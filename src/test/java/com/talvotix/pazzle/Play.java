/*
 * Drives the game as a scripted player under Robolectric: main runs the single test, play, which
 * opens LevelsActivity and then reads one action per line, performs it on the topmost activity,
 * and prints any new toast and the current screen. The stack list acts as the back stack: start
 * pushes controllers, and follow runs after every action to open activities the game launched,
 * report other apps and pop finishing screens. waitFor advances the main looper's clock in steps,
 * and Player and the tests also use it. preparePhone has to run before any activity starts, so
 * that media playback and binding to the music service succeed.
 */
package com.talvotix.pazzle;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotix.pazzle.sound.BackgroundSoundService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's start: Robolectric plays the phone. Actions, one a line, from the file named on the
 * command line or from standard input:
 * click ID | item ID N | tap X Y | drag X1 Y1 X2 Y2 | back | wait MS | shot FILE | texts
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.talvotix.pazzle") // the game's System.currentTimeMillis() follows the looper's clock
public class Play {
    /**
     * Controllers of the activities the script has opened, bottom first. The last entry is the
     * screen every action goes to, and an empty list ends the script loop.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Last toast already printed, compared by identity, so each new toast is printed once even
     * when its text repeats.
     */
    private Toast lastToast;

    public static void main(String[] args) {
        // The test runner passes no arguments, so the script path reaches play() through a system
        // property; "-" means standard input.
        System.setProperty("play.script", args.length > 0 ? args[0] : "-");
        Result result = JUnitCore.runClasses(Play.class);
        // The exit status is 0 only if the test passed, so a shell caller can check it.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** What the phone does for the game: media that plays, and its music service bound. */
    public static BackgroundSoundService preparePhone() {
        // Every media source reports a 60000 ms length and no preparation delay, so the shadow
        // player has media info for whatever source the game sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        BackgroundSoundService service = Robolectric.setupService(BackgroundSoundService.class);
        // Registers this service's binder for bindService on that component, so activities that
        // bind to BackgroundSoundService get this instance; the service is returned so callers can
        // inspect it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundSoundService.class), service.onBind(null));
        return service;
    }

    /** Lets the looper's clock run on, and background threads with it; a long wait in larger steps. */
    public static void waitFor(long millis) {
        // The step grows with the wait so that a long wait takes about 1000 idles at most. A 30 ms
        // wait uses steps of 16 (two idles, 32 ms in all); 60000 ms uses steps of 60; a wait of 0
        // runs no step. The total can overshoot millis by up to one step.
        long step = Math.max(16, millis / 1000);
        for (long passed = 0; passed < millis; passed += step) {
            ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                // The short real sleep lets other threads run between clock steps; an interrupt
                // ends the wait early.
                Thread.sleep(4);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void play() throws Exception {
        // The game's log output goes to standard output, interleaved with the script's own lines.
        ShadowLog.stream = System.out;
        // the looper's clock starts at today's time (here System.currentTimeMillis() is already the looper's)
        SystemClock.setCurrentTimeMillis(new java.util.Date().getTime());
        preparePhone();
        // LevelsActivity is the first screen; follow then opens anything it launches straight
        // away.
        start(new Intent(RuntimeEnvironment.getApplication(), LevelsActivity.class));
        follow();
        System.out.println("screen: " + screenName());
        String script = System.getProperty("play.script", "-");
        BufferedReader in = new BufferedReader("-".equals(script) ? new InputStreamReader(System.in) : new FileReader(script));
        String line;
        // Stops at the end of the script or once the last activity has closed, whichever comes
        // first; lines starting with # are skipped as comments.
        while ((line = in.readLine()) != null && !stack.isEmpty()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A runtime error, such as a missing argument, a bad number or an item on a view that
            // was not found, is reported and the script goes on. A checked exception from act ends
            // the test.
            try {
                act(line.split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("could not: " + e);
            }
            // Starts and finishes caused by the action are settled before the screen is reported.
            follow();
            if (ShadowToast.getLatestToast() != lastToast) {
                lastToast = ShadowToast.getLatestToast();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println(stack.isEmpty() ? "screen: none (the game has closed)" : "screen: " + screenName());
        }
    }

    private Activity top() {
        // Throws if the stack is empty; play stops reading before that can happen.
        return stack.get(stack.size() - 1).get();
    }

    private void act(String[] words) throws Exception {
        Activity activity = top();
        switch (words[0]) {
            case "click":
                View view = find(words[1]);
                if (view == null) {
                    System.out.println("no visible view " + words[1]);
                } else {
                    view.performClick();
                }
                break;
            case "item":
                // An id that is not found gives null here, so clickItem fails with a runtime error
                // that play reports.
                clickItem((AbsListView) find(words[1]), Integer.parseInt(words[2]));
                break;
            case "tap":
                tap(activity, Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                break;
            case "drag":
                drag(activity, Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]), Float.parseFloat(words[4]));
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "wait":
                waitFor(Long.parseLong(words[1]));
                break;
            case "shot":
                View decor = activity.getWindow().getDecorView();
                // The picture takes the decor view's current size. A view that has not been laid
                // out has zero size, and createBitmap then throws.
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(words[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("wrote " + words[1]);
                break;
            case "texts":
                printTexts(activity.getWindow().getDecorView());
                break;
            default:
                System.out.println("unknown action " + words[0]);
        }
        // Every action, even an unknown one, lets 30 ms (two 16 ms steps) pass so that posted work
        // and animations can start.
        waitFor(30);
    }

    public static void clickItem(AbsListView list, int position) {
        // Scrolling to the position makes its row a laid-out child, and the wait lets that layout
        // happen.
        list.setSelection(position);
        waitFor(50);
        // Child indexes count from the first visible row: position 12 with row 10 first visible is
        // child 2.
        list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
    }

    public static void tap(Activity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    public static void drag(Activity activity, float x1, float y1, float x2, float y2) {
        touch(activity, MotionEvent.ACTION_DOWN, x1, y1);
        // Ten evenly spaced moves. From x 100 to 300, step 5 is at 200, and step 10 lands exactly
        // on the end point before the up event.
        for (int step = 1; step <= 10; step++) {
            touch(activity, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10);
        }
        touch(activity, MotionEvent.ACTION_UP, x2, y2);
    }

    private static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        // Move events advance no time, so all of a drag's moves arrive together; down and up each
        // let 20 ms pass.
        waitFor(action == MotionEvent.ACTION_MOVE ? 0 : 20);
    }

    // the topmost visible view with that id: dialogs are drawn over the screen
    private View find(String idName) {
        Activity activity = top();
        // An unknown name gives id 0. Views without an id carry View.NO_ID, so they never match
        // it, and find then returns null.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        // collect adds matches in depth-first order, parents before children and earlier children
        // first, so the last match is the one latest in that order.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void collect(View view, int id, List<View> found) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under a gone or invisible
        // parent is found or printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without an id print as "-"; newlines become spaces so each text stays on one
            // output line.
            String name = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + ": " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private String screenName() {
        StringBuilder name = new StringBuilder(top().getClass().getSimpleName());
        for (Fragment fragment : top().getFragmentManager().getFragments()) {
            // Only the game's own fragments are named; library fragments are left out.
            if (fragment.getClass().getName().startsWith("com.talvotix")) {
                name.append(" + ").append(fragment.getClass().getSimpleName());
            }
        }
        return name.toString();
    }

    private void start(Intent intent) throws Exception {
        // The launch is resolved by class name alone, so the target activity class must be
        // loadable in the test.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // With FLAG_ACTIVITY_CLEAR_TOP, activities are destroyed from the top down for as long
            // as one of the target class remains. The existing instance is therefore destroyed
            // too, and a fresh one is built. If no activity of that class is present, nothing is
            // removed.
            for (int i = stack.size() - 1; i >= 0 && stack.stream().anyMatch(c -> c.get().getClass() == type); i--) {
                stack.remove(i).pause().stop().destroy();
            }
        }
        if (!stack.isEmpty()) {
            // The screen below is only paused; follow resumes it when the screen above finishes.
            stack.get(stack.size() - 1).pause();
        }
        // setup runs create, start and resume and makes the window visible.
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    // what the phone does after an action: starts what the game started, closes what it finished
    private void follow() throws Exception {
        // Repeats because one change can cause another, such as a new activity that launches a
        // third as it starts. Each round handles either one start or one finish.
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            ShadowActivity shadow = shadowOf(top());
            // This queue also holds plain startActivity calls, with request code -1.
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null) {
                changed = true;
                Intent intent = next.intent;
                // Intents without a component, or naming another package, are not opened; they are
                // printed as leaving the game.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(top().getPackageName())) {
                    start(intent);
                } else {
                    System.out.println("another app: " + intent.getAction() + " " + (intent.getData() != null ? intent.getData() : intent.getStringExtra(Intent.EXTRA_TEXT)) + " (the player comes back)");
                    // Only a launch that asked for a result gets one: RESULT_CANCELED with no
                    // data, as if the player came back without choosing.
                    if (next.requestCode >= 0) {
                        shadow.receiveResult(intent, Activity.RESULT_CANCELED, null);
                    }
                }
            } else if (top().isFinishing()) {
                changed = true;
                // The finished activity is destroyed and the one below resumed, which balances the
                // pause done in start.
                stack.remove(stack.size() - 1).pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
            }
            // 16 ms between rounds lets work posted by the start or finish run before the next
            // check.
            waitFor(16);
        }
    }
}
