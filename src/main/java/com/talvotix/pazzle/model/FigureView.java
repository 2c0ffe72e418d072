/*
 * A view that draws one figure's bitmap through a Matrix and lets the user drag or spin it, then
 * animates it into place. centerX, centerY and rotation track what the matrix has done: every
 * translation also shifts the centre, and every rotation pivots around it. Touches inside a circle
 * of the set's size around the centre drag the figure, and touches elsewhere turn it by the
 * finger's angle change. Releasing reports the centre through onDropped. Each animation applies,
 * per frame, only the change since its previous value, so the total motion equals the target.
 * Rendering runs on a background thread and is repeated whenever the active, error or flip state
 * changes, and the listener must be set before touches or animation callbacks arrive.
 */
package com.talvotix.pazzle.model;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.talvotix.pazzle.App;
import com.talvotix.pazzle.utils.Cell;
import com.talvotix.pazzle.utils.Coordinate;

/**
 * Класс FigureView описывает вью для фигуры
 */
public class FigureView extends View {

  /**
   * Only an active view accepts touches; the flag is also passed to render.
   */
  private boolean active;
  private FigureViewListener listener;
  private Matrix matrix;
  private FigureRenderer model;

  private float rotation;
  private boolean dragging;
  private float touchStartX = -1;
  private float touchStartY = -1;
  private boolean animating;
  /**
   * A touch that starts right of this x is declined; set through setMaxCoordinates.
   */
  private float maxX;
  /**
   * Last values applied by the running animators. Frame deltas are measured from these, so each
   * animation resets them to 0 before it starts.
   */
  private float animatedX, animatedY;
  private float animatedRotation;
  /**
   * Figure centre in view coordinates, used as the rotation pivot and hit-test centre. It starts
   * at (500,500) and is kept in step with matrix translations.
   */
  private float centerX = 500, centerY = 500;
  private boolean errorPosition;
  /**
   * Board cell the figure was snapped to. While it is null, no onSettled is sent after animations
   * or flips.
   */
  private Cell fieldIndex;
  private Bitmap bitmap;

  /**
   * Конструктор класса FigureView
   * @param context    контекст приложения
   * @param model      фигура
   */
  public FigureView(Context context, FigureRenderer model) {
    super(context);
    this.model = model;
    matrix = new Matrix();
  }

  /**
   * Метод полуяение угла от фигуры до точки
   * @param x     вектор стартовой координаты Х
   * @param y     вектор стартовой координаты У
   * @return      угол
   */
  private float angleTo(float x, float y) {
    // Degrees of atan2(−dy, −dx) measured from the centre. A touch straight right of the centre
    // gives 180, straight above gives 90 and straight below gives −90. The result stays within
    // −180..180.
    float angle = (float) Math.toDegrees((float) Math.atan2(-(y - centerY), centerX - x)) % 360;
    if (angle < -180) {
      angle += 360;
    }
    if (angle > 180) {
      angle -= 360;
    }
    return angle;
  }

  /**
   * Метод создание битмапы
   */
  private void loadBitmap() {
    // Rendering runs off the UI thread. postInvalidate is usable from any thread and schedules
    // onDraw to pick up the new bitmap.
    new Thread(new Runnable() {
      @Override
      public void run() {
        // one render at a time: the last one reads the newest state
        synchronized (FigureView.this) {
          bitmap = model.render(getContext(), active, errorPosition);
        }
        postInvalidate();
      }
    }).start();
  }

  /**
   * Android stores a rotation by d degrees as MSCALE_X = cos d and MSKEW_X = −sin d, so this
   * returns −d rounded to whole degrees, within −180..180. postRotate by −a therefore raises this
   * value by a, which is why the animators negate their deltas.
   */
  private float getMatrixRotation() {
    float[] v = new float[9];
    matrix.getValues(v);
    return Math.round(Math.atan2(v[Matrix.MSKEW_X], v[Matrix.MSCALE_X]) * (180 / Math.PI));
  }

  /**
   * Ignored while a previous slide is running. The animating flag is cleared on end or cancel, but
   * onSlideEnd fires only on a normal end.
   */
  public void slideHorizontal(float difference) {
    if (animating) {
      return;
    }
    animating = true;
    animatedX = 0;

    ValueAnimator slideAnimator = ValueAnimator.ofFloat(0, difference);
    slideAnimator.setDuration(200);
    slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        // Applying only the change since the last frame means values 0, 40, 100 translate by 40
        // and then 60, a total of 100.
        float delta = (Float) animator.getAnimatedValue() - animatedX;
        matrix.postTranslate(delta, 0);
        animatedX = (Float) animator.getAnimatedValue();
        centerX += delta;
        postInvalidate();
      }
    });
    slideAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        listener.onSlideEnd();
        animating = false;
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        animating = false;
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    slideAnimator.start();
  }

  public void releaseAt(float x, float y) {
    listener.onDropped(x, y);
  }

  /**
   * The argument order is y, then x. The centre becomes (x,y) and the matrix shifts by the centre
   * minus half the set's figure width and height. A slide then ends with the centre at thresh
   * minus half the width; for example thresh 800, width 300 and x 200 slide by 450, ending at 650.
   * The shift is relative, so the bitmap ends up centred on (x,y) only if the matrix had no
   * translation before.
   */
  public void placeAt(float thresh, float y, float x) {
    centerY = y;
    centerX = x;
    animatedX = 0;
    animatedY = 0;
    animatedRotation = 0;
    matrix.postTranslate(x - App.getInstance().getFigureSet().getWidth() / 2, y - App.getInstance().getFigureSet().getHeight() / 2);

    ValueAnimator slideAnimator = ValueAnimator.ofFloat(0, thresh - App.getInstance().getFigureSet().getWidth() / 2 - centerX);
    slideAnimator.setDuration(200);
    slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        float delta = (Float) animator.getAnimatedValue() - animatedX;
        matrix.postTranslate(delta, 0);
        animatedX = (Float) animator.getAnimatedValue();
        centerX += delta;
        postInvalidate();
      }
    });
    slideAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    slideAnimator.start();
  }

  /**
   * Turns the figure by angle degrees over 200 ms around the current centre. A positive angle
   * turns it counterclockwise on screen and raises getMatrixRotation by angle. The listener gets
   * onSettled at the end if the figure is on a board cell.
   */
  public void rotateBy(int angle) {
    animatedRotation = 0;

    ValueAnimator rotationAnimator = ValueAnimator.ofFloat(0, angle);
    rotationAnimator.setDuration(200);
    rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        float delta = -1 * ((Float) animator.getAnimatedValue() - animatedRotation);
        matrix.postRotate(delta, centerX, centerY);
        animatedRotation = (Float) animator.getAnimatedValue();
        rotation += delta;
        postInvalidate();
      }
    });
    rotationAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (fieldIndex != null) {
          listener.onSettled();
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    rotationAnimator.start();
  }

  /**
   * Moves the centre onto coordinate and turns the figure to the nearest multiple of 60 degrees,
   * with both motions running together over 100 ms.
   */
  public void snapTo(Coordinate coordinate, Cell field) {
    fieldIndex = field;
    float dx = coordinate.getX() - centerX;
    float dy = coordinate.getY() - centerY;
    // Java % keeps the sign, so angle lies within −59..59 here. The branches pick the correction
    // to the nearest 60: 47 gets +13 (to 60), 20 gets −20 (to 0), −50 gets −10 (to −60) and −10
    // gets +10. Exactly ±30 goes back to 0.
    float angle = getMatrixRotation() % 60;
    if (angle > 0) {
      if (angle > 30) {
        angle = 60 - angle;
      } else {
        angle = 0 - angle;
      }
    } else {
      if (angle < -30) {
        angle = -60 - angle;
      } else {
        angle = 0 - angle;
      }
    }

    animatedX = animatedY = animatedRotation = 0;
    // The start callbacks fire only for a non-zero move or turn. onSettled at the end is sent
    // whenever a board cell is set, even if nothing moved.
    if (dx != 0 || dy != 0) {
      listener.onMoveStart();
    }
    if (angle != 0) {
      listener.onRotateStart();
    }

    ValueAnimator xAnimator = ValueAnimator.ofFloat(0, dx);
    ValueAnimator yAnimator = ValueAnimator.ofFloat(0, dy);

    xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        float delta = (Float) animator.getAnimatedValue() - animatedX;
        matrix.postTranslate(delta, 0);
        animatedX = (Float) animator.getAnimatedValue();
        centerX += delta;
        postInvalidate();
      }
    });

    yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        float delta = (Float) animator.getAnimatedValue() - animatedY;
        matrix.postTranslate(0, delta);
        animatedY = (Float) animator.getAnimatedValue();
        centerY += delta;
        postInvalidate();
      }
    });

    ValueAnimator rotationAnimator = ValueAnimator.ofFloat(0, angle);
    rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        float delta = -1 * ((Float) animator.getAnimatedValue() - animatedRotation);
        matrix.postRotate(delta, centerX, centerY);
        animatedRotation = (Float) animator.getAnimatedValue();

        rotation += delta;

        postInvalidate();
      }
    });

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(100);
    // setDuration on the set overrides the children's durations, so translation and rotation
    // finish together.
    animatorSet.playTogether(yAnimator, xAnimator, rotationAnimator);

    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (fieldIndex != null) {
          listener.onSettled();
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    animatorSet.start();
  }

  public boolean isActive() {
    return active;
  }

  /**
   * Flips the model, renders it again in the background and, if the figure is on a board cell,
   * reports onSettled straight away.
   */
  public void reload() {
    model.flip();
    loadBitmap();
    if (fieldIndex != null) {
      listener.onSettled();
    }
  }

  /**
   * The comparison is strict, so a touch exactly size away from the centre counts as outside and
   * rotates instead of dragging.
   */
  public boolean isInsideCircle(float x, float y) {
    float radius = App.getInstance().getFigureSet().getSize();
    double distance = Math.sqrt((centerX - x) * (centerX - x) + (centerY - y) * (centerY - y));
    return radius > distance;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();

    if (!active) {
      return false;
    }

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (x > maxX) {
          return false;
        }

        // The drag-or-rotate choice is made once per gesture. Resetting rotation to the touch
        // angle makes the first move turn the figure only by the finger's change.
        dragging = isInsideCircle(x, y);
        touchStartX = x;
        touchStartY = y;
        rotation = angleTo(x, y);
        break;

      case MotionEvent.ACTION_MOVE:
        // While rotating, moves right of maxX are dropped; a drag may cross that line.
        if (x > maxX && !dragging) {
          return false;
        }

        if (dragging) {
          // The centre and the matrix move by the same delta so that later rotations pivot where
          // the figure is drawn.
          centerX += x - touchStartX;
          centerY += y - touchStartY;
          matrix.postTranslate(x - touchStartX, y - touchStartY);
          touchStartX = x;
          touchStartY = y;
          postInvalidate();
        } else {
          float newRotation = angleTo(x, y);

          // Rotating by the change in touch angle around the centre makes the figure follow the
          // finger's sweep.
          matrix.postRotate(newRotation - rotation, centerX, centerY);
          rotation = newRotation;
          postInvalidate();
        }
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        dragging = false;
        // Reports the figure's centre, not the finger position.
        listener.onDropped(centerX, centerY);
        break;
    }

    return true;
  }

  public float getCenterX() {
    return centerX;
  }

  public float getCenterY() {
    return centerY;
  }

  public Cell getFieldIndex() {
    return fieldIndex;
  }

  public FigureDump getFigureDump() {
    // getMatrixRotation gives the current on-screen angle, which need not be a multiple of 60
    // unless the figure was snapped.
    return new FigureDump(model.getIndex(), getMatrixRotation(), model.isFlipped());
  }

  public FigureRenderer getFigureModel() {
    return this.model;
  }

  /**
   * Uses the matrix angle, so mid-animation calls see the partly turned orientation.
   */
  public int[] getRotatedRays() {
    return model.getRotatedSides(getMatrixRotation());
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Shows the renderer's cached scaled bitmap at once, until the background render replaces it.
    bitmap = model.getScaledBitmap();
    loadBitmap();
  }

  @Override
  protected void onDetachedFromWindow() {
    if (bitmap != null) {
      bitmap.recycle();
      bitmap = null;
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The matrix holds the whole placement, so the bitmap is drawn from its own origin through it.
    canvas.drawBitmap(bitmap, matrix, null);
  }


  public void setActive(boolean active) {
    this.active = active;
    loadBitmap();
  }

  /**
   * Changes only the stored centre, not the matrix, so hit tests and rotation pivots move while
   * the drawn image stays put.
   */
  public void setCenterX(float x) {
    centerX = x;
  }

  public void setCenterY(float y) {
    centerY = y;
  }

  public void setErrorPosition(boolean error) {
    // Each change of the error flag starts a new background render that uses it.
    errorPosition = error;
    loadBitmap();
  }

  public void setFigureViewListener(FigureViewListener listener) {
    this.listener = listener;
  }

  /**
   * Limits where a gesture may start and where a rotation may continue, as checked in
   * dispatchTouchEvent.
   */
  public void setMaxCoordinates(float maxX) {
    this.maxX = maxX;
  }

  /**
   * onDropped comes when a touch ends and onSlideEnd after a completed slide. onMoveStart and
   * onRotateStart come when snapTo actually moves or turns the figure. onSettled comes after a
   * figure on a board cell snaps, rotates or is flipped.
   */
  public interface FigureViewListener {
    void onSettled();

    void onMoveStart();

    void onRotateStart();

    void onDropped(float x, float y);

    void onSlideEnd();
  }
}
