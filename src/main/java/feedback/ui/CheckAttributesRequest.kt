package feedback.ui

import com.android.volley.Response
import feedback.shared.sdk.api.network.entities.CheckAttributesResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Asks the server whether the user's attributes let the campaign start; resumes the caller with the
 * answer or the error.
 */
internal class CheckAttributesRequest(
    private val attributes: List<String>?,
    urlBuilder: Presenter,
    continuation: CancellableContinuation<CheckAttributesResponse>
) : BaseVolleyRequest<CheckAttributesResponse>(
    Method.POST,
    urlBuilder.url,
    CheckAttributesResponse::class.java,
    { if (continuation.isActive) continuation.resume(it) },
    { if (continuation.isActive) continuation.resumeWithException(it) }
) {
    override fun getBody(): ByteArray = JsonUtils.toJson(mapOf("attributes" to attributes.orEmpty())).orEmpty().toByteArray()
}
