package ru.quarevio

/** The resend timer of the old wizard's SMS question. */
interface WizardSmsActions {
    fun unsubscribeFromCountdownTimer(timerId: String)
    fun subscribeToCountdownTimer(timerId: String)
    fun createCountdownTimer(timerId: String, timeout: Int)
    fun stopCountdownTimer(timerId: String)
}
