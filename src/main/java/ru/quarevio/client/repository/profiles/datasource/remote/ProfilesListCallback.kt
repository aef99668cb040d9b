/*
 * Resumes a suspended coroutine with the List of Profile delivered by the request, or resumes it
 * by throwing the reported exception. The cast checks only that the result is a List, not its
 * element type.
 */
package ru.quarevio.client.repository.profiles.datasource.remote

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import ru.quarevio.InteractorCallback
import ru.quarevio.client.objects.Profile

internal class ProfilesListCallback(
    private val cont: CancellableContinuation<List<Profile>>
) : InteractorCallback {

    override fun onSuccess(result: Any) {
        @Suppress("UNCHECKED_CAST")
        cont.resume(result as List<Profile>)
    }

    override fun onFailure(exception: Throwable) {
        cont.resumeWithException(exception)
    }
}
