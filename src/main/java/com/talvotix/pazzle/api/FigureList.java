package com.talvotix.pazzle.api;

import com.google.gson.annotations.SerializedName;
import com.talvotix.pazzle.model.FieldFigure;
import com.talvotix.pazzle.model.FieldFigureKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A solution as the server knows it: which figure stands on which cell, in a stable order.
 */
public class FigureList {
    @SerializedName("items") private List<FieldFigureKey> items = new ArrayList<>();

    public FigureList(Set<FieldFigure> figures) {
        for (FieldFigure figure : figures) {
            items.add(figure.toKey());
        }
        Collections.sort(items);
    }

    public List<FieldFigureKey> getItems() {
        return items;
    }
}
