package ru.quarevio

/** What the resend row reports: the code is to be sent again, which ends the countdown shown. */
sealed class ResendEventType : ControllerEvent {
    object ResendEventCancel : ResendEventType()
}
