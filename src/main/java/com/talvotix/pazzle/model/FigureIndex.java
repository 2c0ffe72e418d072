/*
 * Wraps only the index of a figure dump, serialized as figureIndex, for FieldFigureKey.
 */
package com.talvotix.pazzle.model;

import com.google.gson.annotations.SerializedName;

public class FigureIndex {
    @SerializedName("figureIndex") private int value;

    public FigureIndex(FigureDump figure) {
        this.value = figure.getIndex();
    }

    public int getValue() {
        return value;
    }
}
