package ru.quarevio

import org.joda.time.DateTime

/** What a calendar tells its owner: a day was picked or unpicked. */
interface CalendarModuleOutput {
    fun onDateSelected(date: DateTime)

    fun onDateDeselected(date: DateTime)
}
