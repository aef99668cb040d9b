package ru.quarevio

/** What a time question's views send: a time range picked, or the field tapped with the range and prefixes it shows. */
sealed class TimeEvent : ControllerEvent {
    class Range(val from: String, val to: String) : TimeEvent()

    class Pick(val from: String, val to: String, val fromLabel: String, val toLabel: String) : TimeEvent()
}
