/*
 * Decides whether a touch stays with the feedback window or is sent to the host activity. The
 * window, content layout and element bounds are supplied through the attach and onPairChanged
 * calls. Both touch handlers share one hit rectangle, shift it down by the status bar height, and
 * forward any touch outside it. attachWindow must run before the first touch, or the status bar
 * height stays 0.
 */
package feedback.ui

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

internal class TouchInterceptor(
    private val activityHelper: ActivityHost,
    private val feedbackSettings: PageState
) : WindowEventHandler {

    private var window: Window? = null
    private var contentView: View? = null
    private var elementBounds: Pair<Offset, IntSize>? = null

    /**
     * Read once on first use. If no window or insets are available then, it stays 0 for the rest
     * of this object's life.
     */
    private val statusBarHeight by lazy {
        window?.let {
            val decorView = it.decorView
            val insets = ViewCompat.getRootWindowInsets(decorView)
            insets?.getInsets(WindowInsetsCompat.Type.systemBars())?.top ?: 0
        } ?: 0
    }

    /**
     * Reused by both handlers, so each handler overwrites the bounds that the other set.
     */
    private val hitRect by lazy { Rect() }

    // Touches outside the bounds are passed on to the host activity
    override fun onTouch(ev: MotionEvent, callback: () -> Boolean): Boolean = when (feedbackSettings.isLoading) {
        true -> callback.invoke()
        false -> {
            contentView?.getHitRect(hitRect)
            hitRect.offset(0, statusBarHeight)
            if (!hitRect.contains(ev.x.toInt(), ev.y.toInt())) {
                // Touches outside are dispatched to the host activity. With no host activity, the
                // touch counts as consumed.
                activityHelper.getHostActivity()?.dispatchTouchEvent(ev) ?: true
            } else {
                callback.invoke()
            }
        }
    }

    override fun onInterceptTouch(
        isUiInteracting: Boolean,
        ev: MotionEvent,
        callback: () -> Boolean
    ): Boolean = when (isUiInteracting) {
        true -> {
            hitRect.run {
                // With an element at (10, 20) of size 100×50 and a status bar of 24, the rect
                // becomes left 10, right 110, top 44 and bottom 94. A touch at (50, 60) then falls
                // inside and goes to the callback.
                elementBounds?.let { pair ->
                    left = pair.first.x.toInt()
                    right = (pair.first.x + pair.second.width).toInt()
                    top = pair.first.y.toInt()
                    bottom = (pair.first.y + pair.second.height).toInt()
                }
                offset(0, statusBarHeight)
            }
            if (!hitRect.contains(ev.x.toInt(), ev.y.toInt())) {
                activityHelper.getHostActivity()?.dispatchTouchEvent(ev) ?: true
            } else {
                callback.invoke()
            }
        }
        // When the UI is not interacting, interception is left entirely to the callback.
        false -> callback.invoke()
    }

    override fun onPairChanged(pair: Pair<Offset, IntSize>?) {
        elementBounds = pair
    }

    override fun attachWindow(window: Window?) {
        this.window = window
    }

    override fun attachLayout(layout: FrameLayout?) {
        contentView = layout
    }

}
