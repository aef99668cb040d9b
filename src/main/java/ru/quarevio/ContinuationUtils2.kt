package ru.quarevio

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

/** Ends a wait with a failure; a failure without a cause still ends it. */
object ContinuationUtils2 {
    fun <T> resumeWithError(error: Throwable?, continuation: Continuation<T>) =
        continuation.resumeWithException(error ?: IllegalStateException("Failed without a cause"))
}
