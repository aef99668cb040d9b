/*
 * Reads the gap size once from a dimension resource when the decoration is constructed.
 */
package ru.quarevio

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.client.R

/** Puts the same gap below every row of a list. */
class BottomSpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val spacing = context.resources.getDimensionPixelSize(R.dimen.mods_list_spacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom is set; RecyclerView zeroes the rect before each call, so the other
        // sides stay 0.
        outRect.bottom = spacing
    }
}
