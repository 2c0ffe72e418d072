package com.talvotix.pazzle;

import android.os.Handler;

import com.talvotix.pazzle.model.FieldFigureKey;
import com.talvotix.pazzle.utils.Coordinate;

class GameFieldKeyRunnable implements Runnable {
    final GameActivity activity;
    final FieldFigureKey key;

    GameFieldKeyRunnable(GameActivity activity, FieldFigureKey key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void run() {
        Coordinate coordinate = activity.fieldView.getPoint(key.getField());
        activity.figuresAdapter.removeFigureById(key.getIndex().getValue());
        // moves the last figure in the list onto the field point
        new Handler().postDelayed(() -> activity.figures.get(activity.figures.size() - 1).releaseAt(coordinate.getX(), coordinate.getY()), 300);
    }
}
