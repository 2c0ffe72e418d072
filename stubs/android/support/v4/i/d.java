// Stand-in for the Android support library's GestureDetectorCompat (obfuscated android.support.v4.i.d), on android.view.GestureDetector.
package android.support.v4.i;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class d {
    private final GestureDetector detector;

    public d(Context context, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetector(context, listener);
    }

    /** setOnDoubleTapListener */
    public void a(GestureDetector.OnDoubleTapListener listener) {
        detector.setOnDoubleTapListener(listener);
    }

    /** onTouchEvent */
    public boolean a(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
