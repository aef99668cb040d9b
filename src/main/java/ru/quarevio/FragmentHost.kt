package ru.quarevio

/** A fragment that hosts child screens (loading, error, dialogs). */
interface FragmentHost {
    /** Where the dialogs it opens send their answers, when the host is not a [NavigationResult] itself. */
    val router: NavigationResult? get() = null
}
