package ru.quarevio

/** The host of the old wizard. */
interface WizardRouter {
    fun onWizardStarted()
    fun finishWizard(finished: Boolean)
    fun openExternalScreen()
    fun onError(e: Throwable)
}
