package ru.quarevio

import ru.quarevio.android.wizardold.timetable.module.data.TimeTableListItem

/** The old time-table list as its presenter drives it. */
interface TimeTableListView {
    fun showTitle(title: String?)
    fun setDoneEnabled(enabled: Boolean)
    fun setItems(items: List<TimeTableListItem>)
}
