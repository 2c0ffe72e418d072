/*
 * Hooks the tutorial screen reports through: its start, four finished steps with the screen points
 * of each gesture, and the end of an action.
 */
package com.talvotix.pazzle.tutorial;

public interface TutorialCallback {
    void onTutorialStart();

    void onFirstStepDone(float fromX, float fromY, float toX, float toY);

    void onSecondStepDone(float endX, float endY);

    void onThirdStepDone(float startX, float startY);

    void onFourthStepDone(float endX, float endY);

    void onActionFinished();
}
