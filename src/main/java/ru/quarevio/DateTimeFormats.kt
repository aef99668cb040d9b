package ru.quarevio

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/** The time formats of the settings screens. */
object DateTimeFormats {
    /** Hours and minutes, as "09:30". */
    val timeFormatter: DateTimeFormatter = DateTimeFormat.forPattern("HH:mm")
}
