package ru.quarevio

import org.joda.time.DateTime

/** Hears the calendar dialog: a day confirmed, or the day picked changed before it is confirmed. */
interface DateSelectionListener {
    fun onDateSelected(date: DateTime)

    fun onDateChanged(date: DateTime)
}
