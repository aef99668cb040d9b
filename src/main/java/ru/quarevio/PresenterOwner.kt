package ru.quarevio

/** A fragment whose child fragments (errors, dialogs) reach its view model through it. */
interface PresenterOwner {
    val presenter: ErrorNavigator?
    val viewOutput: NavigationResult?
}
