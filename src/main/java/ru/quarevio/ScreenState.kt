package ru.quarevio

/** The full-screen error's "retry" goes to the screen's view model. */
interface ErrorNavigator {
    fun onRetry()
}

/** Results of the dialogs that a screen opened, by their result key. */
interface NavigationResult {
    fun onMessage(resultKey: String, result: DialogResult)
}

/** What a screen's view model offers to the screen's child fragments. */
interface ScreenState : ErrorNavigator, NavigationResult

/** A fragment whose child fragments (errors, dialogs) reach its view model through it. */
interface PresenterOwner {
    val presenter: ErrorNavigator?
    val viewOutput: NavigationResult?
}

/** A fragment that hosts child screens (loading, error, dialogs). */
interface FragmentHost {
    /** Where the dialogs it opens send their answers, when the host is not a [NavigationResult] itself. */
    val router: NavigationResult? get() = null
}

/** A dialog's answer, delivered to NavigationResult.onMessage. */
interface DialogResult : android.os.Parcelable

/** What a screen gets in its arguments to build its dependencies from. */
interface InjectionComponent : android.os.Parcelable

/** The container that a screen's loading and error fragments go into. */
data class ChildContainerConfig(val containerId: Int)
