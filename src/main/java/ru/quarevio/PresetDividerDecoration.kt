/*
 * Every row except adapter position 0 gets a top gap. The line is drawn inside that gap, between
 * the side insets.
 */
package ru.quarevio

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces the preset page's rows and draws [divider] between them, inset by the side paddings. */
class PresetDividerDecoration(
    private val leftPadding: Int,
    private val rightPadding: Int,
    private val betweenPaddings: Int,
    private val divider: Drawable?,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 gets no gap, and neither does a view with NO_POSITION (-1).
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = betweenPaddings
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a drawable, only the gaps remain.
        val divider = divider ?: return
        // Starts at 1 because the first visible child gets no line above it.
        for (index in 1 until parent.childCount) {
            val child = parent.getChildAt(index)
            // The line ends half a gap above the row. With a gap of 16 and a child top of 100, it
            // ends at 92.
            val bottom = child.top - betweenPaddings / 2
            // A drawable with no intrinsic height (-1 or 0) is still drawn one pixel tall.
            divider.setBounds(leftPadding, bottom - divider.intrinsicHeight.coerceAtLeast(1), parent.width - rightPadding, bottom)
            divider.draw(canvas)
        }
    }
}
