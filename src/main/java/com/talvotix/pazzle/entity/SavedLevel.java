package com.talvotix.pazzle.entity;

import io.realm.RealmObject;

/**
 * A known solution of a level; its FigureList JSON is the key.
 */
public class SavedLevel extends RealmObject {
    /**
     * The key: ApiCallback never stores a second row with the same dump.
     */
    private String dump;
    private int level;

    public String getDump() {
        return dump;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
