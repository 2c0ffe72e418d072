/*
 * Loads a puzzle set's SKU id and color schemes from the JSON asset image.txt in the folder named
 * after the set id, and builds a preview image of its figures. getPreviewFile returns a PNG cached
 * in the app's files directory, rendering and writing it only when that file does not exist yet.
 * renderPreview takes the renderers from FigureSet.buildFigures and tiles their scaled bitmaps
 * into three rows.
 */
package com.talvotix.pazzle.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.talvotix.pazzle.App;
import com.talvotix.pazzle.utils.AssetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PuzzleSet {
    @SerializedName("set_id") private String setId;
    @SerializedName("folder") private String folder;
    @SerializedName("sku_id") private String skuId;
    @SerializedName("figures") private List<ColorScheme> figures = new ArrayList<>();

    public PuzzleSet(Context context, String setId) {
        this.setId = setId;
        this.folder = setId;
        String jsonData = AssetUtils.readAssetAsString(context, folder + "/image.txt");
        // Gson fills a separate instance, and only the SKU id and figures are copied from it; the
        // id and folder always come from the argument.
        PuzzleSet set = new Gson().fromJson(jsonData, getClass());
        this.skuId = set.getSkuId();
        this.figures = set.getFigures();
    }

    private File saveBitmap(Context context, File file) {
        try {
            Bitmap bitmap = renderPreview(context);
            try (OutputStream fOut = new FileOutputStream(file)) {
                // A false return from compress is turned into an exception so that the same
                // cleanup path deletes the file.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut))
                    throw new IOException("the preview was not written");
                fOut.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // no half-written preview stays cached
            file.delete();
        }
        // The File is returned whether or not writing succeeded, so it may not exist on disk.
        return file;
    }

    public File getPreviewFile(Context context) {
        String fileName = "set_" + setId + ".png";
        File path = new File(context.getFilesDir().toString(), fileName);
        // An existing file is returned as is, without rendering again.
        if (!path.exists()) {
            return saveBitmap(context, path);
        } else return path;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getFacePath(int index) {
        return figures.get(index).resolveFacePath(folder);
    }

    public Bitmap renderPreview(Context context) {
        float scaledWidth = App.getInstance().getFigureSet().getRecyclerWidth();
        float scaledHeight = App.getInstance().getFigureSet().getUnitHeight();

        List<FigureRenderer> renderers = FigureSet.buildFigures(context, this);

        Bitmap outputImage = Bitmap.createBitmap((int) (5 * scaledWidth), (int) (3 * scaledHeight), Bitmap.Config.ARGB_4444);
        Canvas render = new Canvas(outputImage);

        // Lays the figures out in rows of 4, 5 and the rest, with odd rows shifted by half a figure.
        int i = 0;
        for (FigureRenderer r : renderers) {
            float x = 0, y = 0;
            // With figure width w and height h, figures 0 to 3 start at x = w/2 + i·w on row 0,
            // figures 4 to 8 at x = (i−4)·w with y = 0.9h, and later ones at x = w/2 + (i−9)·w
            // with y = 1.8h; for w = 100, figure 5 lands at x 100 and figure 10 at x 150.
            if (i < 4) { x = scaledWidth / 2 + i * scaledWidth; y = 0; }
            if (i >= 4 && i < 9) { x = scaledWidth * (i - 4); y = 0.9f * scaledHeight; }
            if (i >= 9) { x = scaledWidth / 2 + (i - 9) * scaledWidth; y = 0.9f * scaledHeight * 2; }
            // Each renderer must already have its scaled bitmap cached, since getScaledBitmap
            // returns null until cacheScaledBitmap runs.
            render.drawBitmap(r.getScaledBitmap(), x, y, new Paint(Paint.ANTI_ALIAS_FLAG));
            i++;
        }
        return outputImage;
    }

    public List<ColorScheme> getFigures() {
        return figures;
    }
}
