package ru.quarevio

/** What a time question's views send: a time range picked. */
sealed class TimeEvent : ControllerEvent {
    class Range(val from: String, val to: String) : TimeEvent()
}
