package ru.quarevio

import org.joda.time.DateTime
import ru.quarevio.client.core.common.DateFormat

/** This time in milliseconds, in the device's zone, in the given format. */
fun Long.formatDate(format: DateFormat): String = DateTime(this).toDateString(format)
