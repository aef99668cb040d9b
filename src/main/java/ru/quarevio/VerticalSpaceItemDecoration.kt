/*
 * Spaces list rows apart by setting each row's bottom offset, choosing the gap from the adapter's
 * view type at that position.
 */
package ru.quarevio

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.modules.myorders.data.OrdersListItem

/** Space under each row but the last: skeleton rows get [skeletonSpace], the others [space]. */
class VerticalSpaceItemDecoration(private val skeletonSpace: Int, private val space: Int) : RecyclerView.ItemDecoration() {
    constructor(space: Int) : this(space, space)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A detached row has NO_POSITION. With no adapter the count is 0, so the last index is -1
        // and no real row matches it. With 5 items, position 4 gets no space.
        if (position == RecyclerView.NO_POSITION || position == (parent.adapter?.itemCount ?: 0) - 1) return
        // Skeleton rows are told apart only when the adapter uses the enum ordinal as its view
        // type.
        val skeleton = parent.adapter?.getItemViewType(position) == OrdersListItem.Type.MY_ORDERS_SKELETON.ordinal
        outRect.bottom = if (skeleton) skeletonSpace else space
    }
}
