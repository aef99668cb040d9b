package ru.quarevio

/** The back button when no screen takes it itself. */
interface NavigationEvents {
    fun handleBackPress()

    /** Armed by a back press on the main screen: a second one within the window closes the app. */
    var backPressArmed: Boolean
}
