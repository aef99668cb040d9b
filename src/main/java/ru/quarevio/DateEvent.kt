package ru.quarevio

import org.joda.time.DateTime

/** What a date question's views send: a day picked. */
sealed class DateEvent : ControllerEvent {
    class DateSelected(val date: DateTime) : DateEvent()
}
