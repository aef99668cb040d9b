package ru.quarevio

/** Opens a deep link's screen over the root one. */
interface DeepLinkNavigator {
    /** Closes every screen above the root one. */
    fun backToRoot()

    fun navigateTo(screen: DeepLinkScreen)
}
