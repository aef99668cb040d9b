package ru.quarevio

import org.joda.time.DateTime

/** The header over the messages of one day. */
data class DateItem(val time: DateTime) : ChatItem
