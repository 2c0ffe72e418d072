package com.talvotix.pazzle.model;

import com.google.a.a.c_2;

public class FigureDump {
    @c_2(a = "figureIndex") int index;
    @c_2(a = "angle") float angle;
    @c_2(a = "isFlip") boolean flipped;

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
        return index;
    }
}
