package ru.quarevio

/** What the SMS-code block hears: the code was sent to [phone] (resend allowed after [timeout] seconds), or it is cancelled. */
sealed class ResendEvent : EventType {
    class Start(val phone: String, val timeout: Int?) : ResendEvent()

    object Cancel : ResendEvent()
}

/** The resend block as shown: the countdown text, or, once it is over, the resend action. */
data class ResendViewState(val isResendAvailable: Boolean, val timerText: String)

/** Builds the controllers of a slide's methods. */
interface Dependencies
