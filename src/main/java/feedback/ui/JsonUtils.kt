/*
 * One shared Gson instance. toJson returns null for null input, and fromJson throws on malformed
 * JSON.
 */
package feedback.ui

import com.google.gson.Gson

object JsonUtils {
    val gson = Gson()

    fun toJson(value: Any?): String? = value?.let { gson.toJson(it) }

    fun <T> fromJson(json: String, type: Class<T>): T = gson.fromJson(json, type)
}
