package ru.quarevio

/** The host of a screen that a deep link opened, told when that screen's navigation is done. */
interface DeepLinkEvent {
    fun onNavigationFinished()
}
