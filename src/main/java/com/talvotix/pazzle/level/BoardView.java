/*
 * Shows one level's board: the level's figure silhouette tinted as a filled field, a soft edge
 * band over it, and a white ring on each usable cell. The constructor renders the silhouette once
 * and derives the edge band from it. The first layout then maps each grid cell with a non-negative
 * value to its centre in view pixels, and both onDraw and findNearestPoint read that map, so hit
 * tests return null until layout has run. Both bitmaps are released on detach.
 */
package com.talvotix.pazzle.level;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.talvotix.pazzle.App;
import com.talvotix.pazzle.R;
import com.talvotix.pazzle.utils.Cell;
import com.talvotix.pazzle.utils.Coordinate;

import java.util.HashMap;
import java.util.Map;

public class BoardView extends View {

    private Bitmap figureBitmap;
    private float offsetX;
    private float offsetY;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint shadowPaint;
    private float cellSize;
    private float boardWidth;
    private float boardHeight;
    /**
     * Cell centres in view pixels, keyed by grid row and column; holes (negative grid values) get
     * no entry. The map is filled once by initPoints and shared with callers through getPointsMap.
     */
    private Map<Cell, Coordinate> points = new HashMap<>();
    private Level level;
    private Bitmap shadowBitmap;

    public BoardView(Context ctx, Level level) {
        super(ctx);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.level = level;
        cellSize = App.getInstance().getFigureSet().getSize();

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setFilterBitmap(true);
        shadowPaint.setDither(true);
        shadowPaint.setAlpha(100);

        // Copies the antialias, filter, dither and alpha settings; setColor then replaces the
        // alpha with the colour resource's own alpha.
        fillPaint = new Paint(shadowPaint);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(ctx, R.color.field_fill));

        strokePaint = new Paint(fillPaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(10.0f);
        strokePaint.setColor(Color.WHITE);
        // Alpha is set after the colour because setColor would reset it to the opaque 255 of
        // white.
        strokePaint.setAlpha(150);

        boardHeight = App.getInstance().getFigureSet().getHeight();
        boardWidth = App.getInstance().getFigureSet().getWidth();

        // Must come before createShadowBitmap, which sizes and draws from this bitmap.
        figureBitmap = level.createPreview();

        shadowBitmap = createShadowBitmap();
    }

    /**
     * The parameters are the view size and only centre the silhouette in it, while this.boardWidth
     * and this.boardHeight are the figure set's tile size, whose halves move each point from a
     * tile's top-left corner to its centre. Cells in a row are 2 * cellSize apart and rows
     * cellSize * 1.732 apart, so with the one-cell row padding a neighbour in the next row lies
     * sqrt(1 + 3) * cellSize = 2 * cellSize away, like a neighbour in the same row.
     */
    private void initPoints(float boardWidth, float boardHeight) {

        offsetX = (boardWidth - figureBitmap.getWidth())/2.0f;
        offsetY = (boardHeight - figureBitmap.getHeight())/2.0f;

        for (int row = 0; row < level.getGrid().length; row++) {
            // Shifted grids pad even rows by one cell size and unshifted grids pad odd rows, so
            // row 0 of a shifted grid starts cellSize to the right.
            float paddingX = level.isShifted() ? row % 2 == 0 ? cellSize : 0 : row % 2 == 0 ? 0 : cellSize;
            for (int col = 0; col < level.getGrid()[row].length; col++) {
                Coordinate point = new Coordinate(paddingX + (cellSize * col * 2) + this.boardWidth/2 + offsetX, (cellSize * 1.732f * row) + this.boardHeight/2 + offsetY);
                Cell cell = new Cell(row, col);
                if (level.getGrid()[row][col] >= 0) {
                    Log.d("BoardView", "initPoints "+cell.getCol()+" "+cell.getRow()+" "+point.getX() + " "+point.getY());
                    points.put(cell, point);
                }
            }
        }
    }

    /**
     * Linear scan of all mapped cells; on equal distances the first one met in the map's iteration
     * order wins. Returns null when no cell lies within two cell sizes, and null when the map is
     * empty.
     */
    public Cell findNearestPoint(float x, float y){
        float min = 99999;
        Cell nearest = null;
        for (Cell cell : points.keySet()) {
            float distance = points.get(cell).distanceTo(x, y);

            if(distance < min){
                min = distance;
                nearest = cell;
            }
        }

        return min > App.getInstance().getFigureSet().getSize()*2 ? null : nearest; //no cell within two cell sizes
    }

    public Coordinate getPoint(Cell cell){
        return points.get(cell);
    }

    public boolean isOddRowShifted(){
        return level.isShifted();
    }

    public Level getLevel() {
        return level;
    }

    /**
     * Returns the live map, so changes made by callers show up in drawing and hit tests.
     */
    public Map<Cell, Coordinate> getPointsMap(){
        return points;
    }


    /**
     * Builds the edge band: the silhouette is drawn, then a blurred copy shrunk to fit 20 pixels
     * smaller and moved 10 pixels in is erased from it with DST_OUT, leaving a soft band along the
     * outer edges. The order matters, since DST_OUT removes only what is already on the canvas.
     */
    private Bitmap createShadowBitmap(){

        Bitmap bitmap = Bitmap.createBitmap(figureBitmap.getWidth(), figureBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        BlurMaskFilter blurFilter = new BlurMaskFilter(4, BlurMaskFilter.Blur.NORMAL);
        // This local paint hides the shadowPaint field; the field is the one onDraw uses.
        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setFilterBitmap(true);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setMaskFilter(blurFilter);
        shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0,0, figureBitmap.getWidth(), figureBitmap.getHeight()),new RectF(0,0, figureBitmap.getWidth()-20, figureBitmap.getHeight()-20), Matrix.ScaleToFit.CENTER);
        matrix.postTranslate(10,10);



		canvas.drawBitmap(figureBitmap, 0f, 0f, null);
        canvas.drawBitmap(figureBitmap, matrix, shadowPaint);

        return bitmap;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Points are computed only on the first layout; later layouts keep them even if the size
        // changes. A grid with no non-negative cell leaves the map empty, so this then runs on
        // every layout.
        if(points.size() == 0) {
            initPoints(r - l, b - t);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // extractAlpha turns the silhouette into a mask painted in fillPaint's colour, giving the
        // filled field.
        canvas.drawBitmap(figureBitmap.extractAlpha(), offsetX,offsetY ,fillPaint);

        // The edge band goes over the fill at the alpha of 100 set on shadowPaint.
        canvas.drawBitmap(shadowBitmap, offsetX, offsetY, shadowPaint);

        for (Cell cell : points.keySet()) {
            Coordinate coordinate = points.get(cell);
            // Radius 0.6 * cellSize: with centres 2 * cellSize apart, neighbouring rings leave a
            // gap of 0.8 * cellSize minus the 10 pixel stroke.
            canvas.drawCircle(coordinate.getX(), coordinate.getY(), cellSize * 0.6f, strokePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The null checks let a second detach pass without touching recycled bitmaps.
        if(figureBitmap != null) {
            figureBitmap.recycle();
            figureBitmap = null;
        }

        if(shadowBitmap != null){
            shadowBitmap.recycle();
            shadowBitmap = null;
        }

        super.onDetachedFromWindow();
    }
}
