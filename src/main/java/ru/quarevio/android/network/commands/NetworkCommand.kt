/*
 * Describes one network request as a type, a URL, optional headers and an optional body. A parser
 * then turns the response text and the URL into a typed result.
 */
package ru.quarevio.android.network.commands

import kotlin.Pair
import org.json.JSONException

interface NetworkCommand<T: Any?> {
	fun getType()

	fun getUrl(): String

	fun getHeaders(): List<Pair<String, String>>?

	@Throws(JSONException::class)
	fun getBody(): String?

	fun getParser(): ResponseParser<T>

	fun execute()

	fun interface ResponseParser<T: Any?> {
		fun parse(response: String?, url: String?): T
	}

	enum class RequestType(val code: String) {
		POST("POST"),
		GET("GET");
	}
}
