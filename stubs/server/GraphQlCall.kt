// Backend stand-in for tests and the start: the /graphql operation registry and its call and reply types.
package server

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

class GraphQlCall(
    val operationName: String,
    val query: String,
    val variables: JsonObject,
    /** Request headers, names in lower case. */
    val headers: Map<String, String>,
    /** The caller's valid token, if it sent one. */
    val token: TokenRecord?,
    val state: BackendState,
    val settings: BackendSettings,
    /** The caller's IP address. */
    val address: String = "127.0.0.1",
) {
    fun string(name: String): String? = (variables[name] as? JsonPrimitive)?.contentOrNull
}
