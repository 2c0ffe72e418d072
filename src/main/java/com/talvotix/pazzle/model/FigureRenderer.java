/*
 * Draws one six-sided puzzle figure into bitmaps from its six side flags, its ColorScheme, and the
 * size and connector bitmaps of the app's shared figure set. render fills an alpha mask built from
 * connector bitmaps and a central circle with the fill paint for the chosen state, strokes an
 * outline of connector arcs and plain 60-degree arcs over it, and can center a face image from
 * assets on top. cacheScaledBitmap keeps a scaled active rendering for getScaledBitmap. flip
 * rewrites the side flags used by later renders, while getRotatedSides returns a rotated copy and
 * leaves the stored flags alone.
 */
package com.talvotix.pazzle.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.talvotix.pazzle.App;

import java.io.IOException;
import java.io.InputStream;

public class FigureRenderer {

    /**
     * Number of sides flagged 1, counted once in the constructor; flip only permutes the flags, so
     * the count stays correct.
     */
    private int connectorCount;
    /**
     * Side flags in order 0 to 5, where 1 marks a connector side. The constructor replaces this
     * array with the caller's own array, and flip swaps in a new one.
     */
    private int[] sides = new int[6];
    private Paint fillNormalPaint;
    private Paint fillActivePaint;
    private Paint fillErrorPaint;
    private Paint strokeNormalPaint;
    private Paint strokeActivePaint;
    private Paint strokeErrorPaint;
    private float radius;
    private float totalHeight;
    private float totalWidth;
    private float gap;

    private boolean flipped;
    private String facePath;
    private int index;
    private Paint imagePaint = new Paint();
    /**
     * Target size for the cached bitmap, taken from the figure set's recycler width and unit
     * height.
     */
    private float scaledWidth;
    private float scaledHeight;
    private Bitmap scaledBitmap;

    /**
     * The index must be valid for the set's figure list, which supplies the colors and the face
     * path.
     */
    public FigureRenderer(Context context, int[] sides, int index, PuzzleSet set) {
        this.sides = sides;
        this.index = index;
        this.facePath = set.getFacePath(index);
        ColorScheme scheme = set.getFigures().get(index);
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setFilterBitmap(true);
        imagePaint.setStyle(Paint.Style.FILL);

        radius = App.getInstance().getFigureSet().getSize();
        totalHeight = App.getInstance().getFigureSet().getHeight();
        totalWidth = App.getInstance().getFigureSet().getWidth();
        gap = App.getInstance().getFigureSet().getGap();
        scaledHeight = App.getInstance().getFigureSet().getUnitHeight();
        scaledWidth = App.getInstance().getFigureSet().getRecyclerWidth();

        fillActivePaint = new Paint();
        fillActivePaint.setStyle(Paint.Style.FILL);
        fillActivePaint.setAntiAlias(true);
        fillActivePaint.setFilterBitmap(true);
        fillActivePaint.setDither(true);
        fillActivePaint.setColor(scheme.getFillActiveColor());

        // The other paints copy the active fill's flags and style and change only their color; the
        // stroke paints also switch to a 10-pixel stroke.
        fillNormalPaint = new Paint(fillActivePaint);
        fillNormalPaint.setColor(scheme.getFillNormalColor());

        fillErrorPaint = new Paint(fillActivePaint);
        fillErrorPaint.setAlpha(150);
        fillErrorPaint.setColor(scheme.getFillErrorColor());

        strokeActivePaint = new Paint(fillActivePaint);
        strokeActivePaint.setStyle(Paint.Style.STROKE);
        strokeActivePaint.setStrokeWidth(10);
        strokeActivePaint.setColor(scheme.getStrokeActiveColor());

        strokeNormalPaint = new Paint(strokeActivePaint);
        strokeNormalPaint.setColor(scheme.getStrokeNormalColor());

        strokeErrorPaint = new Paint(strokeActivePaint);
        strokeErrorPaint.setColor(scheme.getStrokeErrorColor());

        for (int side : sides) if (side == 1) connectorCount++;
    }

    // Builds the outline: connector shapes on sides marked 1, plain arcs on the others.
    private Path buildOutline(float cx, float cy) {
        Path path = new Path();

        // Each side adds either connector arcs from the figure set at a side-specific offset from
        // the center, or a 60-degree arc of the circle with the given radius. In y-down canvas
        // angles, side 0 spans 240 to 300 degrees, the top of the circle, and each later side
        // moves 60 degrees clockwise.
        for (int i = 0; i < 6; i++) {
            if (sides[i] == 1) {
                switch (i) {
                    case 0:
                        App.getInstance().getFigureSet().appendTopArcs(path, cx - radius, cy - radius * 0.732f - radius, i);
                        break;
                    case 1:
                        App.getInstance().getFigureSet().appendBottomArcs(path, cx, cy - radius, i);
                        break;
                    case 2:
                        App.getInstance().getFigureSet().appendTopArcs(path, cx, cy, i);
                        break;
                    case 3:
                        App.getInstance().getFigureSet().appendBottomArcs(path, cx - radius, cy + radius * 0.732f, i);
                        break;
                    case 4:
                        App.getInstance().getFigureSet().appendTopArcs(path, cx - radius * 2, cy, i);
                        break;
                    case 5:
                        App.getInstance().getFigureSet().appendBottomArcs(path, cx - radius * 2, cy - radius, i);
                        break;
                }
            } else {
                RectF rectF = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
                switch (i) {
                    case 0:
                        // forceMoveTo true starts each arc as its own contour, so no line joins it
                        // to the previous point; moveTo then puts the current point back at the
                        // center.
                        path.arcTo(rectF, 240, 60 , true);
                        path.moveTo(cx, cy);
                        break;
                    case 1:
                        path.arcTo(rectF, 300, 60, true);
                        path.moveTo(cx, cy);
                        break;
                    case 2:
                        path.arcTo(rectF, 0, 60, true);
                        path.moveTo(cx, cy);
                        break;
                    case 3:
                        path.arcTo(rectF, 60, 60, true);
                        path.moveTo(cx, cy);
                        break;
                    case 4:
                        path.arcTo(rectF, 120, 60, true);
                        path.moveTo(cx, cy);
                        break;
                    case 5:
                        path.arcTo(rectF, 180, 60, true);
                        path.moveTo(cx, cy);
                        break;
                }
            }
        }
        path.moveTo(cx, cy);
        return path;
    }

    /**
     * Places connector bitmaps at the same offsets buildOutline uses, with the normal bitmap on
     * sides 0, 2 and 4 and the flipped one on 1, 3 and 5, then fills a circle one pixel wider than
     * the outline radius to form the body.
     */
    private void drawConnectors(Canvas c, float x0, float y0) {
        float r = App.getInstance().getFigureSet().getSize();
        for (int i = 0; i < 6; i++) {
            if (this.sides[i] == 1) {
                switch (i) {
                    case 0:
                        drawSocket(c, x0 - r, y0 - r * 0.732f - r);
                        break;
                    case 1:
                        drawPlug(c, x0, y0 - r);
                        break;
                    case 2:
                        drawSocket(c, x0, y0);
                        break;
                    case 3:
                        drawPlug(c, x0 - r, y0 + r * 0.732f);
                        break;
                    case 4:
                        drawSocket(c, x0 - r * 2, y0);
                        break;
                    case 5:
                        drawPlug(c, x0 - r * 2, y0 - r);
                        break;
                }
            }
        }
        c.drawCircle(x0, y0, r + 1, imagePaint);
    }

    /**
     * Shifts every flag up one index and wraps the last to 0: {a,b,c,d,e,f} becomes {f,a,b,c,d,e}.
     */
    private void rotateRight(int[] buf) {
        int sidePrev = buf[5];
        for (int i = 5; i > 0; i--) buf[i] = buf[i - 1];
        buf[0] = sidePrev;
    }

    private void drawSocket(Canvas c, float x, float y) {
        c.drawBitmap(App.getInstance().getFigureSet().getNormalBitmap(), x, y, imagePaint);
    }

    /**
     * Shifts every flag down one index and wraps the first to 5: {a,b,c,d,e,f} becomes
     * {b,c,d,e,f,a}.
     */
    private void rotateLeft(int[] buf) {
        int sidePrev = buf[0];
        for (int i = 0; i < 5; i++) buf[i] = buf[i + 1];
        buf[5] = sidePrev;
    }

    private void drawPlug(Canvas c, float x, float y) {
        c.drawBitmap(App.getInstance().getFigureSet().getFlippedBitmap(), x, y, imagePaint);
    }

    private Bitmap createMask() {
        // ALPHA_8 stores only coverage, and Canvas draws such a bitmap tinted with the paint's
        // color, which is how render colors the body with the fill paint. Each call allocates a
        // new bitmap, including every call to getMask.
        Bitmap b = Bitmap.createBitmap((int) totalWidth, (int) totalHeight, Bitmap.Config.ALPHA_8);
        Canvas c = new Canvas(b);
        drawConnectors(c, totalWidth / 2, totalHeight / 2);
        return b;
    }

    public Bitmap getScaledBitmap() {
        return scaledBitmap;
    }

    public Bitmap render(Context context, boolean isActive, boolean isError) {
        return render(context, isActive, isError, true);
    }

    public Bitmap render(Context context, boolean isActive, boolean isError, boolean withFace) {
        // Active takes precedence over error for the colors, but the error flag still sets alpha
        // 200, so active plus error gives the active paints at alpha 200. The alpha is written
        // into the shared paint objects and lasts until the next render.
        Paint fillPaint = fillNormalPaint, strokePaint = strokeNormalPaint;

        if (isActive) {
            fillPaint = fillActivePaint;
            strokePaint = strokeActivePaint;
        } else if (isError) {
            fillPaint = fillErrorPaint;
            strokePaint = strokeErrorPaint;
        }

        if (isError) { fillPaint.setAlpha(200); strokePaint.setAlpha(200); }
        else { fillPaint.setAlpha(255); strokePaint.setAlpha(255); }

        // The mask fill is drawn first so the outline stroke lands over its edge.
        Bitmap b = Bitmap.createBitmap((int) totalWidth, (int) totalHeight, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        c.drawBitmap(createMask(), new Matrix(), fillPaint);
        c.drawPath(buildOutline(totalWidth / 2, totalHeight / 2), strokePaint);

        if (!withFace)
            return b;

        if (facePath != null) {
            // A face that cannot be read is logged and skipped, and the figure is still returned
            // without it.
            try (InputStream is = context.getAssets().open(facePath)) {
                Bitmap face = BitmapFactory.decodeStream(is);
                // The face is a square 1.4 times the radius, for example 70 by 70 pixels at radius
                // 50, centered in the bitmap.
                float faceWidth = radius * 0.7f * 2, faceHeight = radius * 0.7f * 2;
                Bitmap faceScaled = Bitmap.createScaledBitmap(face, (int) faceWidth, (int) faceHeight, true);
                if (faceScaled != null)
                    c.drawBitmap(faceScaled, (totalWidth - faceScaled.getWidth()) / 2, (totalHeight - faceScaled.getHeight()) / 2, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return b;
    }

    /**
     * Renders active, non-error and with its face, scales the result to the preview size, then
     * recycles the full-size bitmap, which is needed only for the scaling.
     */
    public void cacheScaledBitmap(Context context) {
        Bitmap bmp = render(context, true, false);
        scaledBitmap = Bitmap.createScaledBitmap(bmp, (int) scaledWidth, (int) scaledHeight, true);
        bmp.recycle();
    }

    // Each 60 degrees of rotation shifts the side flags by one position.
    public int[] getRotatedSides(float angle) {
        // Works on a copy, so the stored flags are untouched. The step count is the truncated
        // number of 60-degree turns, so 90 gives one step and 120 gives two. Positive angles shift
        // left and negative ones shift right. For {1,0,0,0,0,0} and 120, the flag ends at side 4.
        int[] result = sides.clone();
        for (int i = 0; i < (int) Math.abs(angle / 60.0f); i++) {
            if (angle > 0) rotateLeft(result);
            else rotateRight(result);
        }
        return result;
    }

    public int getConnectorCount() {
        return connectorCount;
    }

    public Bitmap getMask() {
        return createMask();
    }

    // Mirrors the sides around the axis through sides 0 and 3.
    public void flip() {
        // Sides 0 and 3 stay, 1 swaps with 5 and 2 with 4, so {0,1,1,0,0,0} becomes {0,0,0,0,1,1}.
        // A bitmap already cached by cacheScaledBitmap is not redrawn.
        int[] flipped = new int[6];
        flipped[0] = sides[0];
        flipped[1] = sides[5];
        flipped[2] = sides[4];
        flipped[4] = sides[2];
        flipped[5] = sides[1];
        flipped[3] = sides[3];
        sides = flipped;
        this.flipped = !this.flipped;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public int getIndex() {
        return index;
    }
}
