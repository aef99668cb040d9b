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

/**
 * Operation name -> handler. Each part registers its handlers from its own file through a
 * register function called in [registerDefaultHandlers].
 */
class GraphQlRegistry {
    private val operations = ConcurrentHashMap<String, GraphQlOperation>()

    fun register(vararg names: String, requiresAuth: Boolean = true, handler: GraphQlHandler) {
        val operation = GraphQlOperation(requiresAuth, handler)
        names.forEach { operations[it] = operation }
    }

    operator fun get(name: String): GraphQlOperation? = operations[name]
}
