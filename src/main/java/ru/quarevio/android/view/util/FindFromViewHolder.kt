/*
 * Finds a child view by id within a RecyclerView holder's item view, repeating the lookup each
 * time it is called.
 */
package ru.quarevio.android.view.util

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

internal class FindFromViewHolder(
    private val holder: RecyclerView.ViewHolder,
    @IdRes private val id: Int
) : () -> View? {
    override fun invoke(): View? =
        holder.itemView.findViewById(id)
}
