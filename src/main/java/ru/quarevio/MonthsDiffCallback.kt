package ru.quarevio

import androidx.recyclerview.widget.DiffUtil

/** Tells which months of a calendar stayed (the same first day) and which changed their picks. */
class MonthsDiffCallback(private val old: List<CalendarMonth>, private val new: List<CalendarMonth>) : DiffUtil.Callback() {
    override fun getOldListSize() = old.size

    override fun getNewListSize() = new.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition].date == new[newPosition].date

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] == new[newPosition]
}
