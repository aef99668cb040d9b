package ru.quarevio

import androidx.recyclerview.widget.DiffUtil
import ru.quarevio.android.wizard.impl.mapsuggest.data.MapSuggestItem

/** Compares the map suggest dialog's old and new lists; items are the same when they are equal. */
class MapSuggestDiffCallback(private val old: List<MapSuggestItem>, private val new: List<MapSuggestItem>) : DiffUtil.Callback() {
    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = old[oldItemPosition] == new[newItemPosition]
}
