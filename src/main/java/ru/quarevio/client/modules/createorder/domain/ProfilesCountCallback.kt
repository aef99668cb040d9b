/*
 * Adapts an Int callback to the profile-count coroutine. It resumes with the count, or passes the
 * reported error through the continuation as an exception.
 */
package ru.quarevio.client.modules.createorder.domain

import kotlinx.coroutines.CancellableContinuation
import ru.quarevio.InteractorCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ProfilesCountCallback(
    private val cont: CancellableContinuation<Int>,
) : InteractorCallback<Int> {
    override fun onError(e: Throwable) {
        cont.resumeWithException(e)
    }

    override fun onSuccess(t: Int) {
        cont.resume(t)
    }
}
