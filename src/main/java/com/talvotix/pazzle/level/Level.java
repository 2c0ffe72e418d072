/*
 * Holds one level's grid of figure indices, its row shift and its scoring numbers, and turns the
 * grid into a single-channel silhouette by drawing each figure's mask at its hexagonal position.
 * createPreview returns a full-size silhouette, which BoardView uses directly, while prepare
 * stores a copy scaled to a given width for getPreview. Both read the figure set's sizes, as does
 * the constructor, so the figure set must be available before a Level is built.
 */
package com.talvotix.pazzle.level;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.talvotix.pazzle.App;
import com.talvotix.pazzle.model.FigureRenderer;

public class Level {
    private int[][] grid;
    private boolean shifted;
    private Bitmap preview;
    private int index;
    private int cellCount;
    private float cellSize;
    private int rowCount;
    private int columnCount;
    private Paint strokePaint;
    private int threshold;

    /**
     * Creates a new level object
     * @param shifted true if every even row is shifted by one cell size to the right, false if every odd row is
     * @param grid array of integers representing field grid.
     *             Each value is the index of the figure drawn on corresponding position.
     *             Negative values mean that nothing is drawn there.
     * @param index level index
     * @param threshold stored halved
     */
    public Level(boolean shifted, int[][] grid, int index, int cellCount, int threshold) {
        this.shifted = shifted;
        this.grid = grid;
        this.index = index;
        this.cellCount = cellCount;
        // Integer division: 2500 is kept as 1250, and an odd value such as 5 becomes 2.
        this.threshold = threshold/2;

        cellSize = App.getInstance().getFigureSet().getSize();

        rowCount = getGrid().length;
        // columnCount is the longest row, since rows may differ in length; for example {{0},{0,0}}
        // gives 2 columns and 2 rows.
        for (int i = 0; i < getGrid().length; i++) {
            if(getGrid()[i].length > columnCount){
                columnCount = getGrid()[i].length;
            }
        }

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(10.0f);
        strokePaint.setColor(Color.WHITE);
    }

    private void scalePreview(float previewWidth){
        Bitmap p = createPreview();
        // Keeps the aspect ratio: a 600 by 300 silhouette scaled to width 150 gets height 300 *
        // 150 / 600 = 75. The unscaled bitmap is then recycled.
        preview = Bitmap.createScaledBitmap(p, (int) previewWidth, (int) (p.getHeight() * previewWidth/p.getWidth()), true);
        p.recycle();
    }

    private void drawFigures(Canvas canvas){
        for (int row = 0; row < getGrid().length; row++) {
            // Same padding rule as BoardView.initPoints, which keeps the rings over the drawn
            // figures; changing one without the other misplaces them.
            float paddingX = isShifted() ? row % 2 == 0 ? cellSize : 0 : row % 2 == 0 ? 0 : cellSize;
            for (int col = 0; col < getGrid()[row].length; col++) {
                int figure = getGrid()[row][col];
                if(figure < 0){
                    continue;
                }

                FigureRenderer f = App.getInstance().getFigureSet().findFigure(figure);
                if(f == null){
                    continue;
                }

                // Drawn at the tile's top-left corner; BoardView adds half a tile to reach the
                // centre.
                canvas.drawBitmap(f.getMask(), paddingX + (cellSize * col * 2), cellSize * 1.732f * row, new Paint(Paint.ANTI_ALIAS_FLAG));
            }
        }
    }

    public int getThreshold() {
        return threshold;
    }

    /**
     * The context is not used; the stored preview ends up previewWidth pixels wide.
     */
    public void prepare(Context ctx, int previewWidth){
        scalePreview(previewWidth);
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getCellCount() {
        return cellCount;
    }

    public int getIndex() {
        return index;
    }

    public Bitmap getPreview() {
        return preview;
    }

    public boolean isShifted() {
        return shifted;
    }

    public int[][] getGrid() {
        return grid;
    }

    public Bitmap createPreview(){
        float cellWidth = App.getInstance().getFigureSet().getSize();
        float tileHeight = App.getInstance().getFigureSet().getHeight();
        float tileWidth = App.getInstance().getFigureSet().getWidth();

        // Width covers columnCount - 1 steps of 2 * cellWidth plus one full tile, height is
        // tileHeight * (0.5 + rowCount / 2); 3 columns and 2 rows give 4 * cellWidth + tileWidth
        // by 1.5 * tileHeight. ALPHA_8 keeps only coverage, which BoardView later tints.
        Bitmap p = Bitmap.createBitmap((int)((columnCount-1) * cellWidth * 2 + tileWidth), (int)(tileHeight * (0.5f + rowCount/2.0f)), Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(p);

        canvas.drawColor(Color.TRANSPARENT);

        drawFigures(canvas);

        return p;
    }
}
