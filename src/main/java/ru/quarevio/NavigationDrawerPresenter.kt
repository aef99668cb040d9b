package ru.quarevio

import ru.quarevio.client.repositories.user.data.User

/** The side menu's presenter: its items' clicks and what its interactor reports. */
interface NavigationDrawerPresenter : Presenter, NavigationDrawerController, ErrorDialogListener {
    override fun onSideMenuOpened()

    fun onLogoClick()

    fun onAuthClick()

    /** The header: the account, or sign-in for a guest. */
    fun showProfilePage()

    /** The about item: the about page. */
    fun showAboutAppPage()

    fun onLoginClickOne()

    fun onProfileClick()

    fun onOrdersClick()

    fun onHelpClick()

    fun onCitySelectorClick()

    fun onBonusesClick()

    fun onSupportClick()

    fun onSpecialistsAppClick()

    fun onAuthUserLoaded(user: User)

    fun onSessionUser()

    fun onIsFavoritesNotEmpty(favoritesIsNotEmpty: Boolean)
}
