/*
 * Hands each touch to the item view under it instead of running RecyclerView's own touch handling.
 */
package ru.quarevio.client.modules.listing.presentation.view.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class ClickableRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0) {

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val child = findChildViewUnder(e.x, e.y) ?: return false
        val event = MotionEvent.obtain(e)
        // Moves the copy into child coordinates: a touch at y=250 over a child whose top is 200
        // arrives at y=50.
        event.offsetLocation(scrollX - child.left - child.translationX, scrollY - child.top - child.translationY)
        val handled = child.onTouchEvent(event)
        event.recycle()
        return handled
    }
}
