/*
 * A TextView that shrinks its font so the text fits on one line within the width minus padding. It
 * never grows past the size it was built with. It refits on measure, on a width change and on a
 * text change. The best size is found by binary search with a separate Paint, so measuring leaves
 * the view's own paint alone.
 */
package com.talvotix.pazzle.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class FontFitTextView extends TextView {

  private Paint paint;
  /**
   * Text size in px when the view was built, used as the upper limit for any fitted size.
   */
  private float originalTextSize;

  public FontFitTextView(Context context) {
    super(context);
    initPaint();
  }

  public FontFitTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  private void initPaint() {
    paint = new Paint();
    paint.set(this.getPaint());
    originalTextSize = getTextSize();
  }

  private void fitText(final String text, final int viewWidth) {
    // A width of 0, as before the first layout, skips fitting.
    if (viewWidth > 0) {
      final int availableWidth = viewWidth - this.getPaddingLeft() - this.getPaddingRight();

      // The search keeps lo as a size that fits and hi as one that does not, stopping within 0.5
      // px. The 98 px range takes 8 halvings (98 / 2^8 ≈ 0.38). If the text fits even at 100, lo
      // ends near 99.6 and the original size caps it.
      float lo = 2;
      float hi = 100;
      float mid;
      // Copies the current paint so that typeface and style match what is drawn.
      paint.set(this.getPaint());
      while (hi - lo > 0.5f) {
        mid = (hi + lo) / 2;
        paint.setTextSize(mid);
        if (paint.measureText(text) >= availableWidth) {
          hi = mid;
        } else {
          lo = mid;
        }
      }
      setTextSize(TypedValue.COMPLEX_UNIT_PX, (lo > originalTextSize) ? originalTextSize : lo);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The spec size is used whatever the mode, and the height comes from super.
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = getMeasuredHeight();
    fitText(this.getText().toString(), width);
    this.setMeasuredDimension(width, height);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    if (w != oldw) {
      fitText(this.getText().toString(), w);
    }
  }

  @Override
  protected void onTextChanged(final CharSequence text, final int start,
                               final int before, final int after) {
    // getWidth() is 0 before layout, so this does nothing until a width exists.
    fitText(text.toString(), this.getWidth());
  }
}
