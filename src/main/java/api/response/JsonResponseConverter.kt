/*
 * Converts JSON response bodies into a JSONObject, first reading the whole stream as text.
 */
package api.response

import java.io.InputStream
import org.json.JSONObject
import org.json.JSONTokener
import streams.readText

class JsonResponseConverter : ResponseConverter {

    /**
     * Case-insensitive substring match, so "Application/JSON; charset=utf-8" also counts as JSON.
     */
    override fun isJsonContentType(contentType: String): Boolean = contentType
        .run { contains("application/json", ignoreCase = true) || contains("text/javascript", ignoreCase = true) }

    // Any JSON value that is not an object is wrapped under "root_response"
    override fun parse(responseBodyStream: InputStream): JSONObject = JSONTokener(responseBodyStream.readText())
        .nextValue()
        .let { value -> value as? JSONObject ?: JSONObject().apply { put("root_response", value) } }
}
