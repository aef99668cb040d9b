package ru.quarevio

/** The create-order screen's actions: its toolbar's and the wizard's. */
interface CreateOrderActions : WizardCallbacks, ScreenCallbacks {
    fun pickSpecialistForProfiles()

    fun pickOtherSpecialistForProfiles()

    fun onBackClick()

    fun returnToOrderCreation()

    fun onBack()
}
