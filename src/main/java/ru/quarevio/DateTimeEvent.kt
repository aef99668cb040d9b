package ru.quarevio

import org.joda.time.DateTime

/** What a date-time question's views send: a day picked, one time picked, or a time range picked. */
sealed class DateTimeEvent : ControllerEvent {
    class DateTimeSelected(val date: DateTime) : DateTimeEvent()

    class TimeTextSelected(val time: String?) : DateTimeEvent()

    class DateRangeSelected(val time1: String?, val time2: String?) : DateTimeEvent()

    /** The day field tapped. */
    object DatePick : DateTimeEvent()

    /** A time field tapped: the times and prefixes it shows. */
    class TimePick(val from: String, val to: String, val fromLabel: String, val toLabel: String) : DateTimeEvent()
}
