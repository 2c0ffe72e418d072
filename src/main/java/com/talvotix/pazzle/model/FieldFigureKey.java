/*
 * Key form of a FieldFigure that keeps the cell and a FigureIndex taken from the dump's index,
 * serialized under the same names, and orders keys by hash code.
 */
package com.talvotix.pazzle.model;

import com.google.gson.annotations.SerializedName;
import com.talvotix.pazzle.utils.Cell;

public class FieldFigureKey implements Comparable {
    @SerializedName("fieldIndex") private Cell field;
    @SerializedName("figureDump") private FigureIndex index;

    public FieldFigureKey(Cell field, FigureDump figure) {
        this.field = field;
        // The dump must not be null; only its index is kept, and its angle and flip are dropped.
        this.index = figure.toFigureIndex();
    }

    public int compareByHash(FieldFigureKey c) {
        // Orders by hashCode, which is the cell's hash alone: with hashes 3 and 7, the key with 3
        // sorts first, and two keys on the same cell compare as 0 whatever their index.
        if (c.hashCode() > hashCode()) return -1;
        else if (c.hashCode() < hashCode()) return 1;
        else return 0;
    }

    public Cell getField() {
        return field;
    }

    public FigureIndex getIndex() {
        return index;
    }

    @Override
    public int compareTo(Object o) {
        return compareByHash((FieldFigureKey) o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldFigureKey)) return false;

        FieldFigureKey that = (FieldFigureKey) o;

        if (field != null ? !field.equals(that.field) : that.field != null) return false;
        return index != null ? index.equals(that.index) : that.index == null;

    }

    @Override
    public int hashCode() {
        // Uses only the cell, which must be non-null here even though equals accepts a null cell;
        // equal keys share a cell and therefore a hash.
        return field.hashCode();
    }
}
