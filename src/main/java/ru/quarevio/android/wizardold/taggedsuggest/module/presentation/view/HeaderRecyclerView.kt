/*
 * Limits the list's height to a styled header height and turns gestures on empty space around its
 * items into container clicks. The view is its own item touch listener, so any touch that hits no
 * child goes to a GestureDetector, whose listener calls onContainerClickListener.
 */
package ru.quarevio.android.wizardold.taggedsuggest.module.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R

/**
 * Header list that reports taps on its empty area as container clicks.
 */
class HeaderRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle), RecyclerView.OnItemTouchListener {

    var onContainerClickListener: (() -> Unit)? = null

    private val gestureDetector: GestureDetector
    private var headerHeight = 0

    init {
        gestureDetector = GestureDetector(context, ContainerTapListener())
        // Registering itself means onInterceptTouchEvent sees each touch before it is dispatched
        // to a child.
        addOnItemTouchListener(this)

        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.HeaderRecyclerView,
            defStyle,
            defStyle
        ).apply {
            try {
                // header height attribute, upper bound for the measured height
                headerHeight = getDimensionPixelSize(
                    0,
                    0
                )
            } finally {
                recycle()
            }
        }
    }

    override fun onTouchEvent(recyclerView: RecyclerView, event: MotionEvent) {}

    /**
     * The detector only sees events outside every child. The touch is taken from the list only
     * when the detector reports it handled; otherwise scrolling and child dispatch continue as
     * usual.
     */
    override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent) =
        recyclerView.findChildViewUnder(event.x, event.y) == null && gestureDetector.onTouchEvent(event)

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    /**
     * With no attribute set, headerHeight stays 0 and the AT_MOST spec measures the list to zero
     * height.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(
            widthSpec,
            View.MeasureSpec.makeMeasureSpec(
                headerHeight,
                View.MeasureSpec.AT_MOST
            )
        )
    }

    private inner class ContainerTapListener : GestureDetector.SimpleOnGestureListener() {

        var lastTapTime = 0L

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val now = System.currentTimeMillis()
            // lastTapTime starts at 0, so the first tap fires. If a tap fires at 1000 ms, a tap at
            // 1300 is dropped and one at 1600 fires, because a dropped tap leaves lastTapTime
            // unchanged.
            if (now - lastTapTime >= 500) {
                onContainerClickListener?.invoke()
                lastTapTime = now
            }
            return true
        }

        /**
         * Double taps and long presses skip the 500 ms check and never update lastTapTime.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            onContainerClickListener?.invoke()
            return true
        }

        override fun onLongPress(e: MotionEvent) = onContainerClickListener?.invoke() ?: Unit
    }
}
