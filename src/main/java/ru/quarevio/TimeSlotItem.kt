package ru.quarevio

import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem

/** One time slot, checked when it is chosen. */
data class TimeSlotItem(val value: String, val selected: Boolean) : TimeTableListItem {
    override val type get() = TimeTableListItem.Type.TIME_SLOT
}
