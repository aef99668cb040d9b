package ru.quarevio

import org.joda.time.DateTime

/** The time a specialist is to call back about an order, as the chat shows it. */
class CallbackTimeFormatter {
    fun formatCallbackTime(orderId: Long, subject: String?, callbackDate: Long?): String =
        callbackDate?.let { DateTime(it).toString("dd.MM HH:mm") }.orEmpty()
}
