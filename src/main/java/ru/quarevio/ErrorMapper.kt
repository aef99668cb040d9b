package ru.quarevio

/** Turns an error into the message a screen shows. */
fun interface ErrorMapper {
    fun map(e: Throwable): String

    fun getErrorCode(error: Throwable): String = map(error)

    /** The kind of the error; the app's error handler classifies it. */
    fun getErrorAction(error: Throwable): ErrorInfo = ErrorInfo.Internal

    fun getErrorViewState(error: Throwable): ErrorViewState = ErrorViewState.Internal(false)
}
