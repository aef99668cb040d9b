package ru.quarevio

/** Where activity results and dialog answers go. */
interface ActivityProvider {
    fun getResultHandler(): ActivityProvider
    fun getNavigator(): NavigationResult
}
