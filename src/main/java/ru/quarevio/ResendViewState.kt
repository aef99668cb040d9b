package ru.quarevio

/** The resend block as shown: the countdown text, or, once it is over, the resend action. */
data class ResendViewState(val isResendAvailable: Boolean, val timerText: String)
