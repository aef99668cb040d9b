/*
 * Reads each row's item type back from the adapter's view type, which must be the ordinal of
 * MainListItem.Type, and picks the row's bottom offset from it. onDraw then paints the divider
 * below each visible order row, in the gap that getItemOffsets reserved.
 */
package ru.quarevio

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/**
 * The main list's spacing: titles get room above them, carousels and skeletons below, orders a
 * bigger gap, other rows the small one, and the last row the bottom padding; a divider is drawn
 * under each order.
 */
class MainSpacingItemDecoration(
    private val recyclerBottomPadding: Int,
    private val recyclerSearchMoreThanTwoPadding: Int,
    private val recyclerBigPadding: Int,
    private val divider: Drawable?,
    private val recyclerSmallPadding: Int,
    private val recyclerTopPadding: Int,
    private val skeletonPadding: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view that is being removed or is not yet bound has no adapter position, so it gets no
        // offset.
        if (position == RecyclerView.NO_POSITION) return
        val type = MainListItem.Type.fromOrdinal(parent.adapter?.getItemViewType(position) ?: return)
        outRect.bottom = when {
            // The last row is checked before its type, so an order at the end gets the bottom
            // padding rather than the big one.
            position == state.itemCount - 1 -> recyclerBottomPadding
            type == MainListItem.Type.ORDER -> recyclerBigPadding
            type == MainListItem.Type.CAROUSEL -> recyclerTopPadding
            type == MainListItem.Type.SKELETON -> skeletonPadding
            type == MainListItem.Type.NOT_FOUND -> recyclerSearchMoreThanTwoPadding
            else -> recyclerSmallPadding
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With no divider drawable, the decoration only spaces rows and draws nothing.
        val divider = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || parent.adapter?.getItemViewType(position) != MainListItem.Type.ORDER.ordinal) continue
            // The divider spans the list's width inside its horizontal padding and starts at the
            // child's bottom edge, one intrinsic height tall.
            divider.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
