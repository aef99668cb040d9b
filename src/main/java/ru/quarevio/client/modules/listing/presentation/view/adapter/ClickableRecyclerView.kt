package ru.quarevio.client.modules.listing.presentation.view.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class ClickableRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {

    /**
     * Passes the event only to the child under the touch point. RecyclerView's own scroll handling
     * is not run, and false is returned when no child is hit.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean = findChildViewUnder(e.x, e.y)?.onTouchEvent(e) ?: false
}
