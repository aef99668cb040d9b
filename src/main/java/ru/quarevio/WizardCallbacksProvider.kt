package ru.quarevio

/** A wizard's host that hands the wizard its listener (null until the host's actions are attached). */
interface WizardCallbacksProvider {
    fun provideWizardCallbacks(): WizardCallbacks?
}
