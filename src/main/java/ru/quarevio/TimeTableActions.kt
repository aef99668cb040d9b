package ru.quarevio

import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem

/** What the time-table screen tells its presenter. */
interface TimeTableActions {
    fun onConfirm()

    fun onItemToggled(item: TimeSlotItem)

    fun onNavigateBack()
}
