package ru.quarevio

import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem

/** The time table's title row. */
data class TitleItem(val title: String) : TimeTableListItem {
    override val type get() = TimeTableListItem.Type.TITLE
}

/** The row that shows the chosen slot's range. */
data class SelectedSlotItem(val text: String) : TimeTableListItem {
    override val type get() = TimeTableListItem.Type.TIME_RANGE
}

/** One time slot, checked when it is chosen. */
data class TimeSlotItem(val value: String, val selected: Boolean) : TimeTableListItem {
    override val type get() = TimeTableListItem.Type.TIME_SLOT
}
