package ru.quarevio

/** Hears taps on a slot of the old time table. */
interface TimeSlotClickListener {
    fun onSlotClick(item: TimeSlot)
}
