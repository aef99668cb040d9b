package ru.quarevio

/**
 * A screen's presenter: it drives the view it was made with and navigates through its router.
 * The lifecycle calls come from the screen's fragment.
 */
abstract class BasePresenter<V : Any, R>(val view: V, protected val router: R) : Presenter {

    open fun onResume() {}

    open fun onPause() {}

    open fun onDestroy() {}

    /** The screen asks for fresh data, e.g. on pull to refresh or after a retry. */
    open fun onUpdate() {}

    open fun onBackPressed() {}
}
