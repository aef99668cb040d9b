/*
 * Formats Joda dates, and epoch-millisecond longs, with the pattern that a DateFormat supplies.
 */
package ru.quarevio

import org.joda.time.DateTime
import ru.quarevio.client.core.common.DateFormat

fun DateTime.toDateString(format: DateFormat): String = toString(format.getFormat())

/**
 * The long is read in the default time zone.
 */
fun Long.formatDate(format: DateFormat): String = DateTime(this).toString(format.getFormat())
