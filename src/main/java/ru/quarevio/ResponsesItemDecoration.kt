/*
 * Adds a gap above every row but the first and paints each gap in one colour, so the space looks
 * like the screen's background. getItemOffsets chooses the gap's height from the row's type, and
 * onDraw fills each visible child's top decoration.
 */
package ru.quarevio

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.features.responses.adapters.core.items.ResponsesItem

/**
 * Spaces the responses list's rows on the screen's background: machinery rows by [offsetVisible],
 * the others by [offsetInvisible].
 */
class ResponsesItemDecoration(
    color: Int,
    private val offsetInvisible: Float,
    private val offsetVisible: Float
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The first row (position 0) gets no gap, and neither does a row no longer in the adapter
        // (NO_POSITION, -1).
        if (position <= 0) return
        // A list without an adapter, or a view type that maps to no ResponsesItem.Type, leaves the
        // gap at zero.
        val type = parent.adapter?.getItemViewType(position)?.let { ResponsesItem.Type.fromViewType(it) } ?: return
        // The type is matched by its enum name prefix, and the Float offset is truncated, so 12.7
        // gives 12 px.
        outRect.top = (if (type.name.startsWith("MACHINERY")) offsetVisible else offsetInvisible).toInt()
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Fills from the child's top minus its top decoration height down to its top, which is
            // exactly the gap set above; with no layout manager the rectangle has zero height.
            canvas.drawRect(child.left.toFloat(), child.top.toFloat() - (parent.layoutManager?.getTopDecorationHeight(child) ?: 0), child.right.toFloat(), child.top.toFloat(), paint)
        }
    }
}
