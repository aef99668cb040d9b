package ru.quarevio

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Pads the tagged suggest header: every chip by [defaultPadding], the last row by [bottomPadding], the search input by [searchItemPadding]. */
class HeaderItemDecoration(
    private val defaultPadding: Int,
    private val bottomPadding: Int,
    private val searchItemPadding: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = position == state.itemCount - 1
        outRect.set(if (last) searchItemPadding else defaultPadding, defaultPadding, 0, if (last) bottomPadding else 0)
    }
}
