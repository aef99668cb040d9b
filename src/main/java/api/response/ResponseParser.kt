/*
 * Turns a response stream into a JSONObject, or into null when the stream is null.
 */
package api.response

import com.vk.api.sdk.exceptions.VKApiExecutionException
import java.io.InputStream
import org.json.JSONException
import org.json.JSONObject
import streams.readText

class ResponseParser(
    private val responseTypeConverters: List<ResponseConverter>
) {

    fun parse(stream: InputStream?, contentType: String?, path: String?): JSONObject? = try {
        stream?.let { safeStream ->
            contentType?.run {
                // With a null contentType or no matching converter, the raw text is wrapped under
                // "root_response" instead.
                responseTypeConverters
                    .firstOrNull { it.isJsonContentType(contentType) }
                    ?.parse(safeStream)
            } ?: JSONObject().apply { put("root_response", safeStream.readText()) }
        }
    } catch (e: JSONException) {
        // Parse errors surface as VKApiExecutionException code -2, with the path prefixed to the
        // message.
        throw VKApiExecutionException(-2, path ?: "no_path", true, "[$path] ${e.localizedMessage}")
    }

    companion object
}
