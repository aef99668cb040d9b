package ru.quarevio

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/** Snaps the list's pages with [helper] and tells [listener] each position the list settles on. */
fun RecyclerView.attachSnapHelper(helper: SnapHelper, listener: SnapPositionListener) {
    helper.attachToRecyclerView(this)
    var position = RecyclerView.NO_POSITION
    fun notifyPosition() {
        val view = layoutManager?.let(helper::findSnapView) ?: return
        val snapped = layoutManager!!.getPosition(view)
        if (snapped != position) {
            position = snapped
            listener.onSnapPositionChanged(snapped)
        }
    }
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) notifyPosition()
        }
    })
    // The first layout, and a scroll to a position without a fling, settle without a scroll state change.
    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> notifyPosition() }
}
