package ru.quarevio

import org.joda.time.DateTime
import ru.quarevio.client.objects.Push

/** The pushes of one day. */
data class PushGroup(val date: DateTime, val pushes: List<Push>)
