package ru.quarevio

/** What the main screen asks of its host: the status bar's colour and the side menu. */
interface MainNavigator : StatusBarController {
    fun openMenu()
}
