/*
 * Holds the shared geometry for puzzle figures: a circle size, two alpha mask bitmaps, derived
 * layout sizes and the list of figure renderers. Nothing here is ready until initialize runs. It
 * sets the size, draws both masks, computes width, height and the recycler unit, then reads the
 * saved set path from preferences and builds the figures for it. The arc helpers append 60-degree
 * arcs of radius size to a caller's Path, laid out like the normal mask (top) or the flipped mask
 * (bottom), and can leave out the arc for one ray index. findFigure looks renderers up by their
 * own index, not by list position.
 */
package com.talvotix.pazzle.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import com.talvotix.pazzle.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FigureSet {
  /**
   * Red fill paint with XOR transfer. Drawing an opaque path over the opaque red background clears
   * those pixels, so each mask keeps only what lies outside the path.
   */
  private Paint paint;
  private Bitmap normalBitmap, flippedBitmap;
  /**
   * Circle radius used by both masks and by the arc helpers; it is 100 until initialize replaces
   * it.
   */
  private float size;
  private float width, height;
  private float unit, unitHeight;
  private float recyclerWidth;

  /**
   * Empty until initialize fills it, so before then findFigure returns null for every index.
   */
  private List<FigureRenderer> figures;

  public FigureSet() {
    figures = new LinkedList<FigureRenderer>();
    size = 100;

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(Color.RED);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
  }

  /**
   * The mask is 1.5*size wide and size tall (150x100 for size 100) and stores alpha only. Circle
   * centres (0,0), (size, 1.732*size) and (2*size,0) are 2*size apart, an equilateral triangle
   * with 1.732 ≈ √3, so each circle touches the other two. Only the parts of them inside the
   * bitmap, plus the left strip size/2 wide, get cut out.
   */
  private Bitmap createNormalBitmap() {
    Bitmap bmp = Bitmap.createBitmap((int) (size * 1.5f), (int) size, Bitmap.Config.ALPHA_8);
    Canvas bitmapCanvas = new Canvas(bmp);
    bitmapCanvas.drawColor(Color.TRANSPARENT);
    Path path = new Path();

    path.addCircle(0, 0, size, Path.Direction.CW);
    path.addCircle(size, size * 1.732f, size, Path.Direction.CW);
    path.addCircle(size * 2, 0, size, Path.Direction.CW);
    path.addRect(0, 0, size / 2, size * 2.7319999f, Path.Direction.CW);

    // Filling fully opaque first is what lets the XOR draw below erase exactly the path area.
    bitmapCanvas.drawColor(Color.RED);
    bitmapCanvas.drawPath(path, paint);

    return bmp;
  }

  /**
   * Vertical mirror of createNormalBitmap about the bitmap's middle row: y 0 maps to size and
   * 1.732*size maps to -0.732*size. The 2*size spacing between centres is unchanged.
   */
  private Bitmap createFlippedBitmap() {
    Bitmap bmp = Bitmap.createBitmap((int) (size * 1.5f), (int) size, Bitmap.Config.ALPHA_8);
    Canvas bitmapCanvas = new Canvas(bmp);
    bitmapCanvas.drawColor(Color.TRANSPARENT);
    Path path = new Path();

    path.addCircle(0, size, size, Path.Direction.CW);
    path.addCircle(size, -size * 0.732f, size, Path.Direction.CW);
    path.addCircle(size * 2, size, size, Path.Direction.CW);
    path.addRect(0, 0, size / 2, size, Path.Direction.CW);

    bitmapCanvas.drawColor(Color.RED);
    bitmapCanvas.drawPath(path, paint);

    return bmp;
  }

  public float getSize() {
    return size;
  }

  /**
   * Linear scan that compares each renderer's own index, because list order does not follow index
   * (index 3 sits third, index 2 fourth). Returns null when no renderer has the index.
   */
  public FigureRenderer findFigure(int index) {
    FigureRenderer figure = null;
    Iterator<FigureRenderer> iterator = figures.iterator();
    while (iterator.hasNext()) {
      figure = iterator.next();
      if (figure.getIndex() == index) {
        return figure;
      }
    }
    return null;
  }

  /**
   * Must run before the bitmaps, sizes or figures are read. Calling it again rebuilds everything
   * for the new size and the currently saved set.
   */
  public void initialize(Context context, float size) {
    this.size = size;
    normalBitmap = createNormalBitmap();
    flippedBitmap = createFlippedBitmap();

    // With 1.732 for √3, height is 2√3·size and width is about 3·size; size 100 gives about 346.4
    // by 299.98.
    height = 2 * size * 1.732f;
    width = size * 1.732f * 1.732f;

    recyclerWidth = context.getResources().getDimensionPixelSize(R.dimen.figure_recycler_width);
    // 1.732 * 1.732 is 2.999824, so unit is the size at which width would equal recyclerWidth
    // exactly, and unitHeight is the matching height.
    unit = recyclerWidth / 2.999824f;

    unitHeight = 2 * unit * 1.732f;

    // The saved set path falls back to the first set_path entry, so that array must not be empty.
    String[] paths = context.getResources().getStringArray(R.array.set_path);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String currentPath = prefs.getString("PREF_CURRENT_FIGURE_SET_STRING", paths[0]);
    figures = buildFigures(context, new PuzzleSet(context, currentPath));
  }

  /**
   * Builds thirteen renderers, each from a six-entry ray pattern and a fixed index, all sharing
   * one PuzzleSet. Indices 3 and 9 use the same pattern and differ only by index.
   * cacheScaledBitmap is called on each renderer before the list is returned.
   */
  public static List<FigureRenderer> buildFigures(Context context, PuzzleSet set) {
    List<FigureRenderer> figures = new LinkedList<FigureRenderer>();
    figures.clear();
    figures.add(new FigureRenderer(context, new int[]{1, 1, 1, 1, 1, 1}, 0, set));
    figures.add(new FigureRenderer(context, new int[]{1, 0, 1, 1, 0, 0}, 1, set));
    figures.add(new FigureRenderer(context, new int[]{0, 0, 0, 1, 0, 0}, 3, set));
    figures.add(new FigureRenderer(context, new int[]{0, 0, 1, 1, 1, 0}, 2, set));

    figures.add(new FigureRenderer(context, new int[]{1, 0, 1, 1, 1, 0}, 4, set));
    figures.add(new FigureRenderer(context, new int[]{1, 0, 0, 1, 0, 0}, 7, set));
    figures.add(new FigureRenderer(context, new int[]{1, 0, 1, 0, 1, 0}, 5, set));
    figures.add(new FigureRenderer(context, new int[]{0, 1, 0, 1, 0, 0}, 6, set));

    figures.add(new FigureRenderer(context, new int[]{1, 1, 1, 1, 1, 0}, 12, set));
    figures.add(new FigureRenderer(context, new int[]{0, 1, 1, 1, 1, 0}, 10, set));
    figures.add(new FigureRenderer(context, new int[]{0, 0, 0, 1, 0, 0}, 9, set));
    figures.add(new FigureRenderer(context, new int[]{1, 0, 1, 1, 0, 1}, 11, set));
    figures.add(new FigureRenderer(context, new int[]{0, 0, 1, 1, 0, 0}, 8, set));

    for (FigureRenderer figure : figures) {
      figure.cacheScaledBitmap(context);
    }

    return figures;
  }

  /**
   * Arcs come from circles of radius size centred at (x,y), (x+size, y+1.732*size) and (x+2*size,
   * y), the normal mask's layout. Each arc spans 60 degrees facing the other two circles. Rays 2,
   * 0 and 4 each suppress one arc, and any other value keeps all three. forceMoveTo true starts
   * each arc as its own contour, so the arcs are never joined by lines.
   */
  public void appendTopArcs(Path path, float x, float y, int missingRay) {
    RectF oval;
    float r = size;

    oval = new RectF(x - r, y - r, x + r, y + r);
    if (missingRay != 2) {
      path.arcTo(oval, 0, 60, true);
    }
    oval = new RectF(x, y + size * 0.732f, x + 2 * r, y + size * 2.7319999f);
    if (missingRay != 0) {
      path.arcTo(oval, 240, 60, true);
    }
    oval = new RectF(x + size, y - r, x + 3 * r, y + r);
    if (missingRay != 4) {
      path.arcTo(oval, 120, 60, true);
    }
  }

  public List<FigureRenderer> getFigures() {
    return figures;
  }

  /**
   * Mirror of appendTopArcs using the flipped mask's layout: circles at (x+size, y-0.732*size),
   * (x+2*size, y+size) and (x, y+size), swept with negative angles. Rays 3, 5 and 1 suppress these
   * arcs.
   */
  public void appendBottomArcs(Path path, float x, float y, int missingRay) {
    RectF oval;

    float r = size;

    oval = new RectF(x, y - 1.732f * size, x + 2 * r, y + 0.268f * size);
    if (missingRay != 3) {
      path.arcTo(oval, 120, -60, true);
    }
    oval = new RectF(x + size, y, x + 3 * r, y + 2 * r);
    if (missingRay != 5) {
      path.arcTo(oval, 240, -60, true);
    }
    oval = new RectF(x - r, y, x + r, y + 2 * r);
    if (missingRay != 1) {
      path.arcTo(oval, 360, -60, true);
    }
  }

  /**
   * (√3−1)·size, the same vertical offset the off-row circle centres use in the masks and arcs;
   * about 73.2 for size 100.
   */
  public float getGap() {
    return size * 0.732f;
  }

  public float getUnit() {
    return unit;
  }

  public float getUnitHeight() {
    return unitHeight;
  }

  public float getRecyclerWidth() {
    return recyclerWidth;
  }

  public float getHeight() {
    return height;
  }

  public float getWidth() {
    return width;
  }

  public Bitmap getNormalBitmap() {
    return normalBitmap;
  }

  public Bitmap getFlippedBitmap() {
    return flippedBitmap;
  }
}
