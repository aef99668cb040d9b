package ru.quarevio

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the horizontal advice cards: [start] before the first, [end] after the last, and
 * between two cards the start spacing divided by [divider].
 */
class AdvicesSpacingDecoration(
    private val start: Int,
    private val end: Int,
    private val divider: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.left = if (position == 0) start else start / divider
        outRect.right = if (position == last) end else start / divider
    }
}
