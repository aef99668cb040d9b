package ru.quarevio

/** The full-screen error's "retry" goes to the screen's view model. */
interface ErrorNavigator {
    fun onRetry()
}
