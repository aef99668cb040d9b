package request

import ru.quarevio.ParsedUrl

/**
 * Describes a request for errors and logs: its name, query, variables and URL.
 */
class ApiError(
    val requestId: String,
    val apiMethod: String?,
    val params: String,
    val url: ParsedUrl,
) {
    fun describe(): String = "$requestId ${url.url} ${apiMethod.orEmpty()} $params".trim()

    override fun toString(): String = describe()
}
