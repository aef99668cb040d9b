package ru.quarevio

import androidx.recyclerview.widget.DiffUtil

/** Compares two lists of rows: the same row is the same type at the same place, the same content is equality. */
class ItemsDiffCallback<T : Any>(private val old: List<T>, private val new: List<T>, private val id: Int) : DiffUtil.Callback() {
    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition].javaClass == new[newPosition].javaClass

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] == new[newPosition]
}
