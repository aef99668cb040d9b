/*
 * Adds a drawable divider between list items along both axes, for lists whose items wrap into a
 * grid.
 */
package ru.quarevio

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

object DividerUtils {
    /** Spaces a flowing list's items both ways with the given divider. */
    fun addDivider(list: RecyclerView, @DrawableRes divider: Int) {
        // A null drawable leaves the list without decorations.
        val drawable = ContextCompat.getDrawable(list.context, divider) ?: return
        // Two decorations, one for each orientation, share the same drawable, and each further
        // call adds two more.
        listOf(DividerItemDecoration.HORIZONTAL, DividerItemDecoration.VERTICAL).forEach { orientation ->
            list.addItemDecoration(DividerItemDecoration(list.context, orientation).apply { setDrawable(drawable) })
        }
    }
}
