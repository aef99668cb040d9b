package ru.quarevio

/** A day of a calendar month that is tapped: picked or, when it was picked, unpicked. */
object DaySelection {
    interface Listener {
        fun onDaySelectionChanged(dayIndex: Int, monthIndex: Int, select: Boolean)
    }
}
