package ru.quarevio

/** The licenses screen: the map library's terms of use, with a message where no browser opens them. */
interface LicensesView {
    /** Opens the terms of use; runs [fallback] on this view when no app can show them. */
    fun showTermsOfUseFallback(fallback: LicensesView.() -> Unit)
    fun showMessage(message: String)
}

interface LicensesRouter {
    fun displayMessage(message: String)
}

interface LicensesContract : Presenter {
    fun errorData(): (ErrorData) -> Unit
    fun getErrorHandler(): ErrorHandler?
    fun getScreenName(): String
    fun onYandexClickTermsOfUseClicked()
}

/** Runs [action] with [target]; the older presenters' form of [ViewActions.perform]. */
inline fun <T : Any> runWith(target: T?, action: (T) -> Unit) {
    target?.let(action)
}
