package ru.quarevio

/** What a code question's views send: a code typed in its field, or a code entered in full in its pin cells. */
sealed class CodeInput : ControllerEvent {
    class Typed(val code: String) : CodeInput()

    class Pin(val pin: String) : CodeInput()
}
