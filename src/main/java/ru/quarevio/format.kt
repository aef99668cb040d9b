package ru.quarevio

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import ru.quarevio.client.core.common.DateFormat

/** The time printed in its own zone in the given pattern. */
fun DateTime.format(format: DateFormat): String = DateTimeFormat.forPattern(format.getFormat()).print(this)
