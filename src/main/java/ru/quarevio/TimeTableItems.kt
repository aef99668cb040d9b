package ru.quarevio

import ru.quarevio.android.wizardold.timetable.module.data.TimeTableListItem

/** The title row of the old time-table list. */
class TitleItem(val text: String) : TimeTableListItem {
    override val type = TimeTableListItem.Type.TITLE
    override val viewType = type.ordinal
}

/** The row that tells the chosen range, or that none is chosen. */
class TimeRangeItem(val text: String) : TimeTableListItem {
    override val type = TimeTableListItem.Type.TIME_RANGE
    override val viewType = type.ordinal
}

/** One slot of the old time table. */
class TimeSlot(val text: String, val selected: Boolean) : TimeTableListItem {
    override val type = TimeTableListItem.Type.TIME_SLOT
    override val viewType = type.ordinal
}
