/*
 * Volley POST request that takes its URL from the Presenter, sends the body as JSON and has
 * BaseVolleyRequest parse the reply as PostVisitsResponse. For campaign answer bodies it adds an
 * Idempotency-Key header derived only from the request's own fields, so sending the same answers
 * again produces the same key.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.PostCampaignAnswersRequest
import feedback.shared.sdk.api.network.entities.PostVisitsRequest
import feedback.shared.sdk.api.network.entities.PostVisitsResponse

import com.android.volley.Response

import java.nio.ByteBuffer
import java.util.UUID

internal class PostVisitsVolleyRequest(
    urlBuilder: Presenter,
    requestBody: Any?,
    listener: Response.Listener<PostVisitsResponse?>?,
    errorListener: Response.ErrorListener
) : BaseVolleyRequest<PostVisitsResponse?>(
    Method.POST,
    urlBuilder.url,
    PostVisitsResponse::class.java,
    listener,
    errorListener) {

    private val requestBody: Any? = requestBody

    /**
     * If serialization yields null, the body is sent empty.
     */
    override fun getBody(): ByteArray = JsonUtils.toJson(requestBody).orEmpty().toByteArray()

    override fun getHeaders(): MutableMap<String, String> {
        when (requestBody) {
            is PostCampaignAnswersRequest -> {
                return super.getHeaders().apply {
                    // The key input is an 8-byte big-endian client creation time, then a 4-byte
                    // campaign id, then the uid as UTF-8. nameUUIDFromBytes hashes these bytes
                    // into a name-based UUID, so identical fields always give the same key.
                    val byteArrayTime = ByteBuffer.allocate(Long.SIZE_BYTES)
                        .putLong(requestBody.createdAtClient.time).array()
                    val byteArrayCampaignId = ByteBuffer.allocate(Int.SIZE_BYTES).putInt(requestBody.campaignId).array()
                    val byteArrayUid = requestBody.uid.encodeToByteArray()

                    val byteArray = byteArrayTime + byteArrayCampaignId + byteArrayUid

                    val uuid = UUID.nameUUIDFromBytes(byteArray).toString()

                    put("Idempotency-Key", uuid)
                }
            }

            else -> {
                // Other bodies get the base headers only.
                return super.getHeaders()
            }
        }
    }
}
