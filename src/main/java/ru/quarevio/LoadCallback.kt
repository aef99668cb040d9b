package ru.quarevio

/** The answer of a load: its result, or its error, and its end either way. */
interface LoadCallback {
    fun onSuccess(response: Any?)
    fun onError(t: Throwable)
    fun onComplete()
}
