/*
 * Records a placed figure's index, rotation angle and flip flag as Gson fields; equality and
 * hashing use only the index, so dumps that differ only in angle or flip are equal and hash alike.
 */
package com.talvotix.pazzle.model;

import com.google.gson.annotations.SerializedName;

public class FigureDump {
    @SerializedName("figureIndex") int index;
    @SerializedName("angle") float angle;
    @SerializedName("isFlip") boolean flipped;

    public FigureDump(int index, float angle, boolean flipped) {
        this.index = index;
        this.angle = angle;
        this.flipped = flipped;
    }

    public FigureIndex toFigureIndex() {
        return new FigureIndex(this);
    }

    public int getIndex() {
        return index;
    }

    public float getAngle() {
        return angle;
    }

    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof FigureDump && index == ((FigureDump) o).index;
    }

    @Override
    public int hashCode() {
        // Returns the index itself, which matches equals comparing only the index.
        return index;
    }
}
