package ru.quarevio

import org.joda.time.DateTime

/** What a date question's rows send: a day of the calendar picked or unpicked, the field cleared, or tapped to pick. */
sealed class DateAnswer : DateEvent() {
    class Calendar(val date: DateTime, val isSelected: Boolean) : DateAnswer()

    object Clear : DateAnswer()

    object Pick : DateAnswer()
}
