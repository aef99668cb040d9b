package ru.quarevio

/** What the activity's drawer tells the side menu. */
interface NavigationDrawerController {
    fun onSideMenuOpened()
}
