/*
 * Bridges a callback-based request to a coroutine. A successful result is cast to a map of
 * ProfileActionsModel keyed by string and resumes the continuation, while a failure resumes it by
 * throwing the reported exception.
 */
package ru.quarevio.client.repository.profiles.datasource.remote

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import ru.quarevio.InteractorCallback
import ru.quarevio.ProfileActionsModel

internal class ProfileActionsCallback(
    private val cont: CancellableContinuation<Map<String, ProfileActionsModel>>
) : InteractorCallback {

    override fun onSuccess(result: Any) {
        @Suppress("UNCHECKED_CAST")
        cont.resume(result as Map<String, ProfileActionsModel>)
    }

    override fun onFailure(exception: Throwable) {
        cont.resumeWithException(exception)
    }
}
