/*
 * A RecyclerView whose height is capped by a styled dimension and which reports taps on its empty
 * space to one container callback. It registers itself as its own item touch listener. Touch
 * events that land outside every child go to a gesture detector. Single taps, double taps and long
 * presses detected there all invoke the same listener.
 */
package ru.quarevio.android.wizard.impl.taggedsuggest.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.StyleableRes

@Suppress("DEPRECATION")
internal class HeaderRecyclerView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : RecyclerView(context, attrs, 0), RecyclerView.OnItemTouchListener {

    private val gestureDetector: GestureDetector
    // Maximum height in pixels, read from the first attribute of the styleable; it stays 0 if the
    // attribute is absent.
    private var headerHeight = 0
    private var containerClickListener: (() -> Unit)? = null

    init {
        gestureDetector = GestureDetector(context, TapGestureListener())
        addOnItemTouchListener(this)
        val ta = context.theme.obtainStyledAttributes(
            attrs,
            StyleableRes.HeaderRecyclerView,
            0,
            0
        )
        try {
            headerHeight =
                ta.getDimensionPixelSize(0, 0)
        } finally {
            ta.recycle()
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Short-circuit evaluation means the detector only sees events with no child under them,
        // so touches on items stay with the items.
        return rv.findChildViewUnder(e.x, e.y) == null && gestureDetector.onTouchEvent(e)
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // With AT_MOST, 300px of content and a headerHeight of 200 measures 200 tall.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.AT_MOST))
    }

    fun setOnContainerClickListener(listener: (()->Unit)?) {
        containerClickListener = listener
    }

    private inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        var lastTapTime: Long = 0
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val currentTime = System.currentTimeMillis()
            // Taps within 500 ms of the last accepted tap are dropped: a tap at 1000 fires, 1300
            // is ignored and 1500 fires.
            if (currentTime - lastTapTime >= 500) {
                containerClickListener?.invoke()
                lastTapTime = currentTime
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            // Long presses and double taps skip the 500 ms throttle.
            containerClickListener?.invoke()
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            containerClickListener?.invoke()
            return true
        }
    }
}
