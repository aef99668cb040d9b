package ru.quarevio

/** What the SMS-code block hears: the code was sent to [phone] (resend allowed after [timeout] seconds), or it is cancelled. */
sealed class ResendEvent : EventType {
    class Start(val phone: String, val timeout: Int?) : ResendEvent()

    object Cancel : ResendEvent()
}
