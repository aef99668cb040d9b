package ru.quarevio

/** Turns an error into the message a screen shows. */
fun interface ErrorMapper {
    fun map(e: Throwable): String

    fun getMessage(e: Throwable): String = map(e)

    /** Writes the error to the log. */
    fun log(e: Throwable) {
        android.util.Log.w("ErrorMapper", map(e), e)
    }

    /** Logs an error that the screen shows in [view] by itself. */
    fun showError(e: Throwable, view: ru.quarevio.shared.clickhouse.data.ErrorView) = log(e)
    fun getErrorCode(error: Throwable): String = map(error)

    /** The kind of the error; the app's error handler classifies it. */
    fun getErrorAction(error: Throwable): ErrorInfo = ErrorInfo.Internal

    fun getErrorViewState(error: Throwable): ErrorViewState = ErrorViewState.Internal(false)
}
