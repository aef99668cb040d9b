// Backend stand-in for order recommendations: the block of other services shown for an order.
package server

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

class RecommendationState {
    /** Order id -> its recommendations block as the client reads it. */
    val blocks: MutableMap<Long, JsonObject> = ConcurrentHashMap()
}

internal fun registerRecommendationHandlers(registry: GraphQlRegistry) {
    // data.orders: one entry per asked id, its block null when the order has none.
    registry.register("OrderRecommendationWarpQuery") { call ->
        val ids = listOfNotNull((call.variables["orderId"] as? JsonPrimitive)?.longOrNull)
        GraphQlReply.data("orders", JsonArray(ids.map { id ->
            buildJsonObject { put("recommendationsBlock", call.state.recommendations.blocks[id] ?: JsonNull) }
        }))
    }
}
