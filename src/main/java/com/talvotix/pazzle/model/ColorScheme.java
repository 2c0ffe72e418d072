package com.talvotix.pazzle.model;

import android.graphics.Color;

import com.google.a.a.c_2;

public class ColorScheme {
    @c_2(a = "fill_color_normal") private String fillNormal;
    @c_2(a = "fill_color_active") private String fillActive;
    @c_2(a = "fill_color_error") private String fillError;
    @c_2(a = "stroke_color_normal") private String strokeNormal;
    @c_2(a = "stroke_color_active") private String strokeActive;
    @c_2(a = "stroke_color_error") private String strokeError;
    @c_2(a = "face") private String face;

    public int getFillActiveColor() {
        return Color.parseColor(fillActive);
    }

    public String resolveFacePath(String folder) {
        return face != null && !face.isEmpty() ? folder + "/" + face : null;
    }

    public int getStrokeActiveColor() {
        return Color.parseColor(strokeActive);
    }

    public int getFillNormalColor() {
        return Color.parseColor(fillNormal);
    }

    public int getStrokeNormalColor() {
        return Color.parseColor(strokeNormal);
    }

    public int getFillErrorColor() {
        return Color.parseColor(fillError);
    }

    public int getStrokeErrorColor() {
        return Color.parseColor(strokeError);
    }
}
