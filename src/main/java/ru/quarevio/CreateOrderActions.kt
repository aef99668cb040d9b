package ru.quarevio

/** The create-order screen's actions: its toolbar's, and the wizard's it hosts. */
interface CreateOrderActions : WizardCallbacks, WizardListener, ScreenCallbacks {
    fun pickSpecialistForProfiles()

    fun pickOtherSpecialistForProfiles()

    fun onBackClick()

    fun returnToOrderCreation()

    fun onBack()

    /** A wizard's picker closed without a choice: the host hears it as the wizard's dismissal. */
    override fun onSuggestDismissed() = onWizardDismissed()
}
