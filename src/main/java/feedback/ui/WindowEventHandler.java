/*
 * Handles a window's touch and intercept events through helper handlers, reacts to Pair changes,
 * and attaches to a Window and a FrameLayout.
 */
package feedback.ui;

import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;

import kotlin.Pair;

public interface WindowEventHandler {
    boolean onTouch(MotionEvent event, TouchHandler handler);

    boolean onInterceptTouch(boolean value, MotionEvent event, InterceptHandler handler);

    void onPairChanged(Pair pair);

    void attachWindow(Window window);

    void attachLayout(FrameLayout layout);
}
