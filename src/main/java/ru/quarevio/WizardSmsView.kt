package ru.quarevio

/** The old wizard's SMS question as its resend timer drives it. */
interface WizardSmsView {
    fun showTimer(time: String)
    fun onTimerFinished()
    fun onTimerStopped()
    fun onTimerCreated()
}
