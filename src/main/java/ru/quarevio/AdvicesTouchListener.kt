package ru.quarevio

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** A touch on the shade behind the open advices asks the order screen to collapse them. */
class AdvicesTouchListener(private val viewOutput: OrderViewOutput) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_DOWN) return false
        viewOutput.onAdvicesCollapseRequested()
        return true
    }
}
