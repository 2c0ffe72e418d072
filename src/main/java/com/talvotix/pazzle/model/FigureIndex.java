package com.talvotix.pazzle.model;

import com.google.a.a.c_2;

public class FigureIndex {
    @c_2(a = "figureIndex") private int value;

    public FigureIndex(FigureDump figure) {
        this.value = figure.getIndex();
    }

    public int getValue() {
        return value;
    }
}
