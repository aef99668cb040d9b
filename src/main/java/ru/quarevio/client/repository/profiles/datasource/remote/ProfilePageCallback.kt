/*
 * Bridges a page request to a coroutine. Success is cast to ListingData and wrapped in
 * Result2.Success. A failure resumes the continuation with Result2.Failure instead of throwing, so
 * callers branch on the returned value.
 */
package ru.quarevio.client.repository.profiles.datasource.remote

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import ru.quarevio.InteractorCallback
import ru.quarevio.ListingData
import ru.quarevio.Result2

internal class ProfilePageCallback(
    private val cont: CancellableContinuation<Result2<ListingData>>
) : InteractorCallback {

    override fun onSuccess(result: Any) {
        cont.resume(Result2.Success(result as ListingData))
    }

    override fun onFailure(exception: Throwable) {
        cont.resume(Result2.Failure(exception))
    }
}
