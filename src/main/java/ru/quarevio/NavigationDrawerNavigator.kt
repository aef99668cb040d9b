package ru.quarevio

/** Where the side menu's items lead. */
interface NavigationDrawerNavigator {
    fun openAuthScreen()

    fun openSplashScreen()

    fun openProfileScreen()

    fun openMyOptionsScreen(hasActiveOrders: Boolean)

    fun openLegalScreen()

    fun openAboutAppScreen()

    fun openOrdersScreen()

    fun openHelpScreen()

    fun openCitySelectorScreen()

    fun openBonusesScreen()

    /** The specialists' app or its site; [onOpenExternalScreen] tells whether the user went there. */
    fun openSpecialistsAppScreen(onOpenExternalScreen: (Boolean) -> Unit, onFail: () -> Unit)

    fun openEmailScreen(onFail: () -> Unit)

    fun openCallScreen(phone: String, onFail: () -> Unit)
}
