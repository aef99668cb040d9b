package ru.quarevio

/** What the old wizard, started from a screen, takes from the application: the wizard's server. */
fun interface WizardOldDependencies {
    fun wizardBaseUrl(): String
}
