package feedback.ui

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Reads the app's feature toggles; resumes the caller with the JSON object as a map, or the error.
 */
internal class GetTogglesRequest(
    urlBuilder: Presenter,
    continuation: CancellableContinuation<Any>
) : BaseVolleyRequest<Any>(
    Method.GET,
    urlBuilder.url,
    Map::class.java,
    { if (continuation.isActive) continuation.resume(it) },
    { if (continuation.isActive) continuation.resumeWithException(it) }
)
