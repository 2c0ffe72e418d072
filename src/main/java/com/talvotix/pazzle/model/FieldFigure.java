/*
 * Pairs a board cell with the dump of the figure placed there, in the shape Gson reads and writes
 * under fieldIndex and figureDump, and can turn itself into a FieldFigureKey that keeps only the
 * figure index.
 */
package com.talvotix.pazzle.model;

import com.google.gson.annotations.SerializedName;
import com.talvotix.pazzle.utils.Cell;

public class FieldFigure {
    @SerializedName("fieldIndex") private Cell field;
    @SerializedName("figureDump") private FigureDump figure;

    public FieldFigure(Cell field, FigureDump figure) {
        this.field = field;
        this.figure = figure;
    }

    public FieldFigureKey toKey() {
        return new FieldFigureKey(field, figure);
    }

    public Cell getField() {
        return field;
    }

    public FigureDump getFigure() {
        return figure;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldFigure)) return false;

        FieldFigure that = (FieldFigure) o;

        // Both fields are compared null-safely; since FigureDump equality looks only at the index,
        // the same figure on the same cell is equal here whatever its angle or flip.
        if (field != null ? !field.equals(that.field) : that.field != null) return false;
        return figure != null ? figure.equals(that.figure) : that.figure == null;

    }

    @Override
    public int hashCode() {
        int result = field != null ? field.hashCode() : 0;
        result = 31 * result + (figure != null ? figure.hashCode() : 0);
        return result;
    }
}
