/*
 * Volley base for the SDK's JSON calls: the reply is decoded, parsed by Gson into the given class
 * and passed to an optional listener. Subclasses choose the method and URL, and add a body where
 * needed.
 */
package feedback.ui

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.nio.charset.Charset

/**
 * A JSON request of the survey API: the reply is read into [type] with Gson.
 */
internal open class BaseVolleyRequest<T>(
    method: Int,
    url: String,
    private val type: Class<*>,
    private val listener: Response.Listener<T>?,
    errorListener: Response.ErrorListener
) : Request<T>(method, url, errorListener) {

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    override fun getHeaders(): MutableMap<String, String> = hashMapOf("Accept" to "application/json")

    @Suppress("UNCHECKED_CAST")
    override fun parseNetworkResponse(response: NetworkResponse): Response<T> = try {
        // The charset comes from the Content-Type header, or UTF-8 when the header gives none.
        val json = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")))
        Response.success(JsonUtils.fromJson(json, type) as T, HttpHeaderParser.parseCacheHeaders(response))
    } catch (e: Exception) {
        // Any failure here, such as bad JSON or an unknown charset, reaches the error listener as
        // a ParseError.
        Response.error(ParseError(e))
    }

    override fun deliverResponse(response: T) {
        // With a null listener the parsed result is dropped.
        listener?.onResponse(response)
    }
}
