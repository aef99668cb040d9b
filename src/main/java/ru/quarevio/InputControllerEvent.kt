package ru.quarevio

/** What an input question's field reports: its text changed (typed or set), or submitted from the keyboard. */
sealed class InputControllerEvent : ControllerEvent {
    class TextChanged(val text: String, val isUserInput: Boolean) : InputControllerEvent()

    class Submit(val text: String) : InputControllerEvent()
}
