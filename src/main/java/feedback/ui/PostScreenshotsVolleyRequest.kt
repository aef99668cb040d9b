/*
 * Builds the screenshot upload body on demand. Each getBody() call compresses the bitmap to PNG
 * again and wraps it in JSON with the answer's ids.
 */
package feedback.ui

import android.graphics.Bitmap
import android.util.Base64
import com.android.volley.Response
import feedback.shared.sdk.api.network.entities.PostScreenshotResponse
import java.io.ByteArrayOutputStream

/**
 * Sends the screenshot of one answer as a Base64 PNG with the answer's ids.
 */
internal class PostScreenshotsVolleyRequest(
    private val screenshot: Pair<ScreenshotAnswer, Bitmap>,
    urlBuilder: Presenter,
    listener: Response.Listener<PostScreenshotResponse>,
    errorListener: Response.ErrorListener
) : BaseVolleyRequest<PostScreenshotResponse>(Method.POST, urlBuilder.url, PostScreenshotResponse::class.java, listener, errorListener) {

    override fun getBody(): ByteArray {
        val png = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect.
        screenshot.second.compress(Bitmap.CompressFormat.PNG, 100, png)
        val body = mapOf(
            "campaignId" to screenshot.first.campaignId,
            "fieldId" to screenshot.first.fieldId,
            "image" to Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)
        )
        return JsonUtils.toJson(body).orEmpty().toByteArray()
    }
}
