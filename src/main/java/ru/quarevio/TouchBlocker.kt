package ru.quarevio

import android.view.MotionEvent
import android.view.View

/** Keeps the scrolling parents from taking a touch that starts on a map, and lets the map beneath have it. */
enum class TouchBlocker : View.OnTouchListener {
    INSTANCE;

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        view.parent?.requestDisallowInterceptTouchEvent(event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL)
        return false
    }
}
