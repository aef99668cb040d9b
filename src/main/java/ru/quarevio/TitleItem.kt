package ru.quarevio

import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem

/** The time table's title row. */
data class TitleItem(val title: String) : TimeTableListItem {
    override val type get() = TimeTableListItem.Type.TITLE
}
