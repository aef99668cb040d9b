package ru.quarevio

import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem

/** The row that shows the chosen slot's range. */
data class SelectedSlotItem(val text: String) : TimeTableListItem {
    override val type get() = TimeTableListItem.Type.TIME_RANGE
}
