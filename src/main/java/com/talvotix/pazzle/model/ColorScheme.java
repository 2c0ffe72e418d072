/*
 * Holds one figure's color strings and optional face image name as Gson reads them from the set's
 * JSON, and converts a color to a packed ARGB int with Color.parseColor each time a getter is
 * called.
 */
package com.talvotix.pazzle.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class ColorScheme {
    @SerializedName("fill_color_normal") private String fillNormal;
    @SerializedName("fill_color_active") private String fillActive;
    @SerializedName("fill_color_error") private String fillError;
    @SerializedName("stroke_color_normal") private String strokeNormal;
    @SerializedName("stroke_color_active") private String strokeActive;
    @SerializedName("stroke_color_error") private String strokeError;
    @SerializedName("face") private String face;

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot read, and so do the
     * other color getters.
     */
    public int getFillActiveColor() {
        return Color.parseColor(fillActive);
    }

    public String resolveFacePath(String folder) {
        // Returns null when no face is given or it is empty; otherwise the name is joined to the
        // folder, so folder "set1" and face "a.png" give "set1/a.png".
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
