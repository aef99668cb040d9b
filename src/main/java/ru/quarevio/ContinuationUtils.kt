package ru.quarevio

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Tasks

/** The continuation the remote config's fetch ends with. */
object ContinuationUtils {
    val CONTINUATION = SuccessContinuation<ConfigContainer, ConfigContainer> { Tasks.forResult(it) }
}
