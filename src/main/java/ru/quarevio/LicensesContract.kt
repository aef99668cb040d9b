package ru.quarevio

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
