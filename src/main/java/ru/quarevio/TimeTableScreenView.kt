package ru.quarevio

import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem

/** The time-table screen as its presenter drives it. */
interface TimeTableScreenView {
    fun showTitle(title: String?)

    fun setSubmitLoading(isLoading: Boolean)

    fun showItems(items: List<TimeTableListItem>)

    fun selectSlot(index: Int)
}
