package ru.quarevio

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Tasks

/** The continuations the remote config's fetch and the profiles' waits end with. */
object ContinuationUtils {
    val CONTINUATION = SuccessContinuation<ConfigContainer, ConfigContainer> { Tasks.forResult(it) }

    fun <T> resumeWithFailure(e: Throwable, cont: kotlinx.coroutines.CancellableContinuation<T>) {
        cont.resumeWith(Result.failure(e))
    }
}
