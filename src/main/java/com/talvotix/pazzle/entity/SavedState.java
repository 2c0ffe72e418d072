/*
 * Realm row for a solved game: the constructor flattens a SavedGame into plain fields with the
 * figures as Gson JSON, and toModel rebuilds a SavedGame from them. Realm needs the empty
 * constructor.
 */
package com.talvotix.pazzle.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvotix.pazzle.level.SavedGame;
import com.talvotix.pazzle.model.FieldFigure;

import java.util.HashSet;
import java.util.Set;

import io.realm.RealmObject;

/**
 * A solved game as it is stored.
 */
public class SavedState extends RealmObject {
    private int level;
    private String figures;
    private int moves;
    private int rotations;
    private long time;
    private long date;

    public SavedState() {
    }

    public SavedState(SavedGame game) {
        level = game.getLevelIndex();
        figures = new Gson().toJson(game.getFigures());
        moves = game.getMoveCounter();
        rotations = game.getRotateCounter();
        time = game.getTimeCounter();
        date = game.getDate();
    }

    public SavedGame toModel() {
        // The TypeToken keeps the element type through generic erasure; the figures come back in a
        // HashSet, so their stored order is not kept.
        Set<FieldFigure> set = new Gson().fromJson(figures, new TypeToken<HashSet<FieldFigure>>() { }.getType());
        return new SavedGame(level, set, moves, rotations, time, date);
    }
}
