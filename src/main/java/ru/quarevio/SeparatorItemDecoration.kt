/*
 * Every row but the first gets a top gap, and a separator is drawn inside each gap between visible
 * rows.
 */
package ru.quarevio

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces the rows by [verticalMargin] and draws [separator] between them, inset by [offset] at the start. */
class SeparatorItemDecoration(
    private val verticalMargin: Int,
    private val separator: Drawable?,
    private val offset: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 gets no gap, nor does a view without an adapter position (NO_POSITION, -1).
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = verticalMargin
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val separator = separator ?: return
        // Starts at the second visible child, so the first visible row gets no line above it.
        for (index in 1 until parent.childCount) {
            val child = parent.getChildAt(index)
            // Example: margin 16 and intrinsic height 2 draw the line from child.top-10 to
            // child.top-8; an intrinsic height of 0 or -1 draws it 1 pixel tall.
            val bottom = child.top - verticalMargin / 2
            val top = bottom - separator.intrinsicHeight.coerceAtLeast(1)
            separator.setBounds(parent.paddingLeft + offset, top, parent.width - parent.paddingRight, bottom)
            separator.draw(canvas)
        }
    }
}
