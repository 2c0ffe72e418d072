/*
 * Shows the tutorial's step number and text and animates a pointer image. Each animate method
 * resets rotation and builds animators that move the pointer to a target. It then adds a looping
 * animator that repeats a gesture there. Before starting, it ends and cancels the previous set and
 * plays a new set after a 100 ms delay. Most animate methods move from the pointer's current
 * position in 500 ms; startOrbitAnimation starts from the point given. Views are looked up in
 * onCreateView, so the view must exist before any public method is called.
 */
package com.talvotix.pazzle.tutorial;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talvotix.pazzle.App;
import com.talvotix.pazzle.R;

public class TutorialFragment extends Fragment {

  private View pointerView;
  private View baseLayout;
  private TextView stepNumberText;
  private TextView stepDescriptionText;
  /**
   * The one running set. Its children loop forever, so each new animation replaces it after ending
   * and cancelling it.
   */
  private AnimatorSet animatorSet;

  /**
   * Creates a new instance of this fragment with an empty arguments bundle.
   *
   * @return A new instance of fragment TutorialFragment.
   */
  public static TutorialFragment newInstance() {
    TutorialFragment fragment = new TutorialFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_tutorial_select, null);
    pointerView = view.findViewById(R.id.imageView9);
    baseLayout = view.findViewById(R.id.baseLayout);
    stepNumberText = (TextView) view.findViewById(R.id.textView8);
    stepDescriptionText = (TextView) view.findViewById(R.id.textView7);
    // An empty set here lets the first end()/cancel() calls act on a real object.
    animatorSet = new AnimatorSet();
    return view;
  }

  public void startOrbitAnimation(final float x, final float y) {
    pointerView.setRotation(0);
    // The orbit radius is twice the figure size.
    final float radius = App.getInstance().getFigureSet().getSize() * 2;

    // xMove and yMove take the pointer from (x, y) to the angle-0 point (x + radius, y), where the
    // sweep begins.
    ObjectAnimator xMove = ObjectAnimator.ofFloat(pointerView, View.X,
            x,
            (float) (x + radius * Math.cos(0)));
    xMove.setDuration(300);

    ObjectAnimator yMove = ObjectAnimator.ofFloat(pointerView, View.Y,
            y,
            (float) (y + radius * Math.sin(Math.toRadians(0))));
    xMove.setDuration(300);

    final int from = 0;
    final int to = 180;
    // Angle in degrees, 0 to 180 and back forever. View Y grows downward, so the pointer sweeps
    // the lower half-circle. At 90 it sits at (x, y + radius).
    ValueAnimator circleAnim = ValueAnimator.ofInt(from, to);
    circleAnim.setDuration(1000);
    circleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        pointerView.setX((float) (x + radius * Math.cos(Math.toRadians((Integer) animation.getAnimatedValue()))));
        pointerView.setY((float) (y + radius * Math.sin(Math.toRadians((Integer) animation.getAnimatedValue()))));
      }
    });
    circleAnim.setRepeatMode(ValueAnimator.REVERSE);
    circleAnim.setRepeatCount(ValueAnimator.INFINITE);
    // Waits until the move to the start point is over before sweeping.
    circleAnim.setStartDelay(300);

    animatorSet.end();
    animatorSet.cancel();
    animatorSet = new AnimatorSet();
    animatorSet.playTogether(xMove, yMove, circleAnim);
    animatorSet.setStartDelay(100);
    animatorSet.start();
  }

  public void showPointerWhenReady(final float x,
                                   final float y,
                                   final float x2,
                                   final float y2) {
    // A width of 0 means the pointer has not been laid out yet. The drop-in then waits for the
    // next global layout and removes its listener so it runs once.
    if (pointerView.getMeasuredWidth() == 0) {
      pointerView.getViewTreeObserver().addOnGlobalLayoutListener(
              new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                  animateDropIn(x, y, x2, y2);
                  // removeOnGlobalLayoutListener exists from API 16. Older versions only have the
                  // method with the other name.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    pointerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                  } else {
                    pointerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                  }
                }
              });
    } else {
      animateDropIn(x, y, x2, y2);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
    }
  }

  public void hidePointer() {
    pointerView.setRotation(0);
    pointerView.setVisibility(View.GONE);
    animatorSet.end();
    animatorSet.cancel();
  }

  /**
   * Rotates the pointer -90 and places its top at y - height so its bottom edge meets y. After 500
   * ms it bobs 20 px left and 20 px toward larger Y. For y = 600 and height 100, the top moves
   * between 500 and 520.
   */
  public void animateHoverTo(final float x, final float y) {
    pointerView.setRotation(-90);
    ObjectAnimator xMove = ObjectAnimator.ofFloat(pointerView,
            View.X,
            pointerView.getX(), x);
    xMove.setDuration(500);

    ObjectAnimator yMove = ObjectAnimator.ofFloat(pointerView,
            View.Y,
            pointerView.getY(), y - pointerView.getMeasuredHeight());
    yMove.setDuration(500);

    ObjectAnimator goLeft = ObjectAnimator.ofFloat(pointerView,
            View.X, x, x - 20);
    goLeft.setStartDelay(500);
    goLeft.setRepeatMode(ValueAnimator.REVERSE);
    goLeft.setRepeatCount(ValueAnimator.INFINITE);

    ObjectAnimator goUp = ObjectAnimator.ofFloat(pointerView,
            View.Y, y - pointerView.getMeasuredHeight(), y - pointerView.getMeasuredHeight() + 20);
    goUp.setStartDelay(500);
    goUp.setRepeatMode(ValueAnimator.REVERSE);
    goUp.setRepeatCount(ValueAnimator.INFINITE);

    animatorSet.end();
    animatorSet.cancel();
    animatorSet = new AnimatorSet();
    animatorSet.playTogether(xMove, yMove, goLeft, goUp);
    animatorSet.setStartDelay(100);
    animatorSet.start();
  }

  /**
   * Makes the pointer visible and moves it to (x2, y2) in 500 ms. It then bobs between y2 and y2 -
   * 20 forever. The x and y arguments are not read.
   */
  public void animateDropIn(final float x,
                            final float y,
                            final float x2,
                            final float y2) {
    pointerView.setRotation(0);
    pointerView.setVisibility(View.VISIBLE);
    ObjectAnimator xMove = ObjectAnimator.ofFloat(pointerView,
            View.X,
            pointerView.getX(), x2);
    xMove.setDuration(500);
    ObjectAnimator yMove = ObjectAnimator.ofFloat(pointerView,
            View.Y,
            pointerView.getY(), y2);
    yMove.setDuration(500);
    ObjectAnimator yFloat = ObjectAnimator.ofFloat(pointerView,
            View.Y,
            y2, y2 - 20);
    yFloat.setStartDelay(500);
    yFloat.setRepeatMode(ValueAnimator.REVERSE);
    yFloat.setRepeatCount(ValueAnimator.INFINITE);

    animatorSet.end();
    animatorSet.cancel();
    animatorSet = new AnimatorSet();
    animatorSet.playTogether(xMove, yMove, yFloat);
    animatorSet.setStartDelay(100);
    animatorSet.start();
  }

  /**
   * Moves to (x, y) in 500 ms. Then X goes from x to x2 over 1 s and jumps back to x each time
   * (RESTART), which looks like a repeated swipe. y2 is not read.
   */
  public void animateSlideAcross(final float x,
                                 final float y,
                                 final float x2,
                                 final float y2) {
    pointerView.setRotation(0);
    ObjectAnimator xMove = ObjectAnimator.ofFloat(pointerView,
            View.X,
            pointerView.getX(), x);
    xMove.setDuration(500);
    ObjectAnimator yMove = ObjectAnimator.ofFloat(pointerView,
            View.Y,
            pointerView.getY(), y);
    yMove.setDuration(500);
    ObjectAnimator xAcross = ObjectAnimator.ofFloat(pointerView,
            View.X,
            x, x2);
    xAcross.setStartDelay(500);
    xAcross.setDuration(1000);
    xAcross.setRepeatMode(ValueAnimator.RESTART);
    xAcross.setRepeatCount(ValueAnimator.INFINITE);

    animatorSet.end();
    animatorSet.cancel();
    animatorSet = new AnimatorSet();
    animatorSet.playTogether(xMove, yMove, xAcross);
    animatorSet.setStartDelay(100);
    animatorSet.start();
  }

  public void animateSlideDelayed(final float x,
                                  final float y,
                                  final float x2,
                                  final float y2) {
    pointerView.setRotation(0);
    ObjectAnimator xMove = ObjectAnimator.ofFloat(pointerView,
            View.X,
            pointerView.getX(), x);
    xMove.setDuration(500);
    ObjectAnimator yMove = ObjectAnimator.ofFloat(pointerView,
            View.Y,
            pointerView.getY(), y);
    yMove.setDuration(500);
    ObjectAnimator xAcross = ObjectAnimator.ofFloat(pointerView,
            View.X,
            x, x2);
    // The 1000 ms delay, against the 500 ms move, lets the pointer rest at (x, y) for half a
    // second before the first slide.
    xAcross.setStartDelay(1000);
    xAcross.setDuration(1000);
    xAcross.setRepeatMode(ValueAnimator.RESTART);
    xAcross.setRepeatCount(ValueAnimator.INFINITE);

    animatorSet.end();
    animatorSet.cancel();
    animatorSet = new AnimatorSet();
    animatorSet.playTogether(xMove, yMove, xAcross);
    animatorSet.setStartDelay(100);
    animatorSet.start();
  }

  /**
   * The step must be 1 to 6 to index stepTextIds at step - 1. A value of 0 or 7 throws
   * ArrayIndexOutOfBoundsException.
   */
  public void showStep(int step) {
    stepNumberText.setText(String.valueOf(step));
    stepDescriptionText.setText(stepTextIds[step-1]);
  }

  /**
   * The order of these strings is the order of the steps.
   */
  private int[] stepTextIds = new int[]{R.string.tutorial_step_1,
          R.string.tutorial_step_2,
          R.string.tutorial_step_3,
          R.string.tutorial_step_4,
          R.string.tutorial_step_5,
          R.string.tutorial_step_6};
}
