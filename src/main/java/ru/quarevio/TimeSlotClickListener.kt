package ru.quarevio

import ru.quarevio.android.wizardold.timetable.module.presentation.TimeSlot

/** Hears taps on a slot of the old time table. */
interface TimeSlotClickListener {
    fun onSlotClick(item: TimeSlot)
}
