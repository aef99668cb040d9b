/*
 * Clips its children to the outline and intercepts every touch event, so touches go to this layout
 * and never reach child views.
 */
package ru.quarevio.android.wizard.impl.questions.geo.holders

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class ClickableFrameLayout(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs, 0) {

    init {
        clipToOutline = true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }
}
