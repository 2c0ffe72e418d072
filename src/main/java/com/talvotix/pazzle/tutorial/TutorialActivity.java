/*
 * Runs a scripted tutorial over the game screen. A step counter moves forward only when the game
 * reports the expected step through the callback. Each time it moves, the fragment shows that
 * step's text and animates a pointer. The counter runs from 0 to 5. A finished action at any step
 * but 5 resets it to 0 and starts again. Finishing at step 5 shows step 6, hides the pointer, adds
 * the first figure and sets -1, after which every callback does nothing. The screen size read in
 * onCreate places pointer targets, and the panel holds one figure.
 */
package com.talvotix.pazzle.tutorial;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;

import com.talvotix.pazzle.App;
import com.talvotix.pazzle.GameActivity;
import com.talvotix.pazzle.R;
import com.talvotix.pazzle.model.FigureRenderer;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends GameActivity {

    /**
     * Display size in pixels, filled in onCreate. The targets use screenWidth - recyclerWidth / 2,
     * the centre of a strip recyclerWidth wide at the right edge.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * 0 means not started, 1 to 6 are the steps shown, and -1 means finished.
     */
    private int tutorialStep = 0;
    private TutorialFragment tutorialFragment;

    @Override
    protected TutorialCallback createTutorialHelper() {
        return new TutorialCallback() {
            @Override
            public void onTutorialStart() {
                // Acts only at 0, so repeated start calls do not restart the tutorial while it is
                // under way.
                if (tutorialStep == 0) {
                    tutorialStep = 1;
                    // The drop-in moves the pointer from where it is to the last pair of values.
                    // For a 1080 px screen and a 200 px recycler that is x = 1080 - 200 / 2 = 980,
                    // at half a unit height from the top. The first pair, (1080 - 200) / 2 = 440
                    // at mid-height, is not where it lands.
                    tutorialFragment.showStep(tutorialStep);
                    // draw first step
                    tutorialFragment.showPointerWhenReady(
                            ((screenWidth - App.getInstance().getFigureSet().getRecyclerWidth()) / 2.0F),
                            (screenHeight / 2),
                            (screenWidth - App.getInstance().getFigureSet().getRecyclerWidth() / 2.0F),
                            (App.getInstance().getFigureSet().getUnitHeight() / 2.0F));
                }
            }

            @Override
            public void onFirstStepDone(float fromX, float fromY, float toX, float toY) {
                if (tutorialStep == 1) {
                    tutorialStep = 2;
                    tutorialFragment.showStep(tutorialStep);
                    tutorialFragment.animateSlideAcross(fromX, fromY, toX, toY);
                }
            }

            @Override
            public void onActionFinished() {
                // The check excludes -1, so a finished tutorial ignores further actions.
                if (tutorialStep >= 0) {
                    // any unfinished step restarts the tutorial from the beginning
                    if (tutorialStep != 5) {
                        // Must reset to 0 before the call, because onTutorialStart only acts when
                        // the step is 0.
                        tutorialStep = 0;
                        onTutorialStart();
                    } else {
                        tutorialStep = 6;
                        tutorialFragment.showStep(tutorialStep);
                        tutorialFragment.hidePointer();
                        addFirstFigure();
                        // -1 matches no step check, so no callback changes the tutorial after
                        // this.
                        tutorialStep = -1;
                    }
                }
            }

            @Override
            public void onSecondStepDone(float endX, float endY) {
                if (tutorialStep == 2) {
                    tutorialStep = 3;
                    tutorialFragment.showStep(tutorialStep);
                    tutorialFragment.startOrbitAnimation(endX, endY);
                }
            }

            @Override
            public void onThirdStepDone(float startX, float startY) {
                if (tutorialStep == 3) {
                    tutorialStep = 4;
                    tutorialFragment.showStep(tutorialStep);
                    tutorialFragment.animateHoverTo(startX, startY);
                }
            }

            @Override
            public void onFourthStepDone(float endX, float endY) {
                if (tutorialStep == 4) {
                    tutorialStep = 5;
                    tutorialFragment.showStep(tutorialStep);
                    // The pointer moves to the drop point, then keeps sliding horizontally toward
                    // the recycler's centre x. The y value passed here does not affect the slide.
                    tutorialFragment.animateSlideDelayed(endX, endY,
                            (screenWidth - App.getInstance().getFigureSet().getRecyclerWidth() / 2.0F),
                            (screenHeight / 2));
                }
            }
        };
    }

    @Override
    protected List<FigureRenderer> getPanelFigures() {
        List<FigureRenderer> figures = new ArrayList<>();
        // Only the figure at index 1 goes in the panel. List.get throws if the set has fewer than
        // two figures.
        figures.add(App.getInstance().getFigureSet().getFigures().get(1));
        return figures;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get screen size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Set current fragment
        tutorialFragment = TutorialFragment.newInstance();
        getFragmentManager().beginTransaction()
                .replace(R.id.frame, tutorialFragment)
                .commit();
    }
}
