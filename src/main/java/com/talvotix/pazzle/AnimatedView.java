/*
 * Draws twelve faint white circles that rise from the bottom edge to the top and wrap around
 * again, in a cycle of twenty seconds that repeats without end. The animator's update listener
 * only stores its 0..1 value in phase and invalidates; onDraw then derives every circle's position
 * from phase alone. ProductActivity drives it by calling stopAnimating in onPause and
 * startAnimating in onResume.
 */
package com.talvotix.pazzle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The moving background: bubbles that drift slowly upwards.
 */
public class AnimatedView extends View {
    private static final int BUBBLES = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;

    public AnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // This must come after setColor, because setColor(Color.WHITE) also sets the alpha back to
        // 255.
        paint.setAlpha(40);
        animator.setDuration(20000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void startAnimating() {
        // Resuming a paused animator keeps its phase, while start() would reset the bubbles to
        // phase 0.
        if (animator.isPaused()) {
            animator.resume();
        } else {
            animator.start();
        }
    }

    public void stopAnimating() {
        animator.pause();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < BUBBLES; i++) {
            // Spreads the columns by taking fractional multiples; for example i = 3 gives 1.11 % 1
            // = 0.11 of the width.
            float x = getWidth() * ((i * 0.37f) % 1f);
            // Each bubble is offset by i/12 of a cycle, and 1 minus the value makes it rise; for
            // example phase 0.25 and i = 3 give 0.5, so y is half the height.
            float y = getHeight() * (1f - (phase + i / (float) BUBBLES) % 1f);
            // The radii cycle through 10, 18, 26 and 34 pixels.
            canvas.drawCircle(x, y, 10 + (i % 4) * 8, paint);
        }
    }
}
