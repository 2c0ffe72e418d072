package com.talvotix.pazzle.entity;

import io.realm.x;

/**
 * A known solution of a level; its FigureList JSON is the key.
 */
public class SavedLevel extends x {
    private String dump;
    private int level;

    public String getDump() {
        return dump;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
