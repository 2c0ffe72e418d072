/*
 * Records one game in progress: level index, move, rotation and time counters, a timestamp, and
 * the set of figures placed on the field. The first constructor captures live figure views and the
 * second rebuilds a game from stored values. toJson writes only the figure set, wrapped in a
 * FigureList.
 */
package com.talvotix.pazzle.level;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talvotix.pazzle.api.FigureList;
import com.talvotix.pazzle.model.FieldFigure;
import com.talvotix.pazzle.model.FigureView;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SavedGame {

    @SerializedName("levelIndex")
    private int levelIndex;

    /**
     * Gson reads and writes this field under the key moveCounte, so serialized data must use that
     * exact key.
     */
    @SerializedName("moveCounte")
    private int moveCounter;

    @SerializedName("rotateCounter")
    private int rotateCounter;

    @SerializedName("timeCounter")
    private long timeCounter;

    @SerializedName("date")
    private long date;

    @SerializedName("figuresList")
    private Set<FieldFigure> figures = new HashSet<>();


    /**
     * The date is the current time in milliseconds. Each view becomes a FieldFigure of its field
     * index and figure dump, and figures equal under FieldFigure.equals collapse into one set
     * entry.
     */
    public SavedGame(int levelIndex, List<FigureView> figures, int moveCounter, int rotateCounter, long timeCounter){
        this.levelIndex = levelIndex;
        this.moveCounter = moveCounter;
        this.rotateCounter = rotateCounter;
        this.timeCounter = timeCounter;
        this.date = new Date().getTime();

        for (FigureView figure : figures) {
            this.figures.add(new FieldFigure(figure.getFieldIndex(), figure.getFigureDump()));
        }
    }

    public SavedGame(int levelIndex, Set<FieldFigure> figures, int moveCounter, int rotateCounter, long timeCounter, long date){
        this.levelIndex = levelIndex;
        this.moveCounter = moveCounter;
        this.rotateCounter = rotateCounter;
        this.timeCounter = timeCounter;
        this.date = date;
        // Keeps the given set itself, not a copy.
        this.figures = figures;
    }

    public String toJson(){
        return new Gson().toJson(new FigureList(figures));
    }

    public Set<FieldFigure> getFigures() {
        return figures;
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    public int getMoveCounter() {
        return moveCounter;
    }

    public int getRotateCounter() {
        return rotateCounter;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj instanceof SavedGame){
            SavedGame game = (SavedGame) obj;
            // Only the level and the figure set count: two saves of the same arrangement with
            // different counters or dates are equal. hashCode uses the same two fields, keeping
            // the two methods consistent.
            return levelIndex == game.levelIndex && figures.equals(game.getFigures());
        }else{
            return false;
        }
    }

    public long getTimeCounter() {
        return timeCounter;
    }

    @Override
    public int hashCode() {
        return levelIndex * 31 + figures.hashCode();
    }

    public long getDate() {
        return date;
    }
}
