package ru.quarevio

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces the chat's rows: [blockOffset] over a day header, [itemOffset] over a message. */
class MessageOffsetDecoration(private val blockOffset: Int, private val itemOffset: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val items = (parent.adapter as? ChatMessagesAdapter)?.items ?: return
        outRect.top = if (items.getOrNull(position) is DateItem) blockOffset else itemOffset
    }
}
