/*
 * Renders a saved arrangement of figures for a level into a bitmap. The constructor sizes the
 * bitmap from the figure set's unit sizes, maps each non-negative grid cell to its centre, then
 * draws each figure's scaled bitmap there with its flip and rotation. getBitmap returns the
 * result.
 */
package com.talvotix.pazzle.level;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.talvotix.pazzle.App;
import com.talvotix.pazzle.model.FieldFigure;
import com.talvotix.pazzle.model.FigureRenderer;
import com.talvotix.pazzle.utils.Cell;
import com.talvotix.pazzle.utils.Coordinate;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SolutionBitmap {

    private Bitmap bitmap;
    private Level level;

    private float cellWidth;
    private float cellHeight;
    private float margin;

    private Map<Cell, Coordinate> points = new HashMap<>();

    private Set<FieldFigure> figures;

    private Matrix matrix;

    public SolutionBitmap(Level level, Set<FieldFigure> figures) {
        this.level = level;
        this.figures = figures;

        matrix = new Matrix();

        cellWidth = App.getInstance().getFigureSet().getUnit();
        cellHeight = App.getInstance().getFigureSet().getUnitHeight();
        margin = App.getInstance().getFigureSet().getRecyclerWidth();

        bitmap = Bitmap.createBitmap((int)((level.getColumnCount()-1) * cellWidth * 2 + margin), (int)(cellHeight * (0.5f + level.getRowCount()/2.0f)), Bitmap.Config.ARGB_4444);

        // Called with the bitmap's own size, so both offsets in computePoints come out as 0.
        computePoints(bitmap.getWidth(), bitmap.getHeight());

        drawFigures();
    }

    private void computePoints(float boardWidth, float boardHeight) {
        float offsetX = (boardWidth - bitmap.getWidth()) / 2;
        float offsetY = (boardHeight - bitmap.getHeight()) / 2;

        for (int row = 0; row < level.getGrid().length; row++) {
            // Same row padding as Level and BoardView, but in unit sizes, with cellWidth as the
            // half-step.
            float paddingX = level.isShifted() ? row % 2 == 0 ? cellWidth : 0 : row % 2 == 0 ? 0 : cellWidth;
            for (int col = 0; col < level.getGrid()[row].length; col++) {
                // Rows are cellWidth * 1.732 apart; margin/2 and cellHeight/2 place the point at a
                // figure's centre.
                Coordinate point = new Coordinate(paddingX + (cellWidth * col * 2) + margin/2 + offsetX, (cellWidth * 1.732f * row) + cellHeight/2 + offsetY);
                Cell cell = new Cell(row, col);
                if (level.getGrid()[row][col] >= 0) {
                    points.put(cell, point);
                }
            }
        }
    }

    private void drawFigures() {
        Canvas canvas = new Canvas(bitmap);

        for (FieldFigure fieldFigure : figures) {
            Coordinate point = points.get(fieldFigure.getField());
            int index = fieldFigure.getFigure().getIndex();
            FigureRenderer renderer = App.getInstance().getFigureSet().findFigure(index);
            if(renderer == null){
                continue;
            }

            // One matrix serves every figure, so it is reset to stop earlier transforms from
            // piling up.
            matrix.reset();
            if(fieldFigure.getFigure().isFlipped()){
                // Mirrors around the figure bitmap's own centre before it is moved, so the flip
                // leaves it in place.
                matrix.postScale(-1,1, margin/2, cellHeight/2);
            }

            matrix.postTranslate(point.getX() - margin/2, point.getY() - cellHeight/2);
            // Rotation comes last so it pivots on the cell centre. The angle is negated, so a
            // positive stored angle turns the figure counter-clockwise on screen.
            matrix.postRotate(fieldFigure.getFigure().getAngle() * -1, point.getX(), point.getY());

            canvas.drawBitmap(renderer.getScaledBitmap(), matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
