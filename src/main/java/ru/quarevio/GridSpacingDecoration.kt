package ru.quarevio

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Even gaps between a grid's cells; a row spanning the whole grid gets only the gap below it. */
class GridSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager as? GridLayoutManager ?: return
        val params = view.layoutParams as GridLayoutManager.LayoutParams
        val spans = manager.spanCount
        if (params.spanSize < spans) {
            val column = params.spanIndex
            outRect.left = column * spacing / spans
            outRect.right = spacing - (column + 1) * spacing / spans
        }
        outRect.bottom = spacing
    }
}
