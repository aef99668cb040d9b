package ru.quarevio

/** What the host hears from the wizard's screens. */
fun interface WizardCallbacks {
    /** The suggest screen was closed without a choice. */
    fun onSuggestDismissed()
}
