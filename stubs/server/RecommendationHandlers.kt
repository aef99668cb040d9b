// Backend stand-in for order recommendations: the block of other services shown for an order, built from
// the order's service and the catalogue: the other services of its project that the client has not ordered.
package server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

internal fun registerRecommendationHandlers(registry: GraphQlRegistry) {
    // data.orders: one entry per asked order of the caller, its block null when nothing is left to recommend.
    registry.register("OrderRecommendationWarpQuery") { call ->
        val orders = call.state.data.orders.orders
        val asked = listOfNotNull((call.variables["orderId"] as? JsonPrimitive)?.longOrNull?.let { orders[it] }?.takeIf { it.ownerId == call.token?.userId })
        val catalogue = call.state.data.search.entries.filter { it.kind == "service" && it.id.toIntOrNull() != null }
        GraphQlReply.data("orders", JsonArray(asked.map { order ->
            val ordered = orders.values.filter { it.ownerId == order.ownerId }.mapNotNull { it.serviceId?.toString() }.toSet()
            val project = catalogue.firstOrNull { it.id == order.serviceId?.toString() }?.project
            val others = catalogue.filter { it.project == project && it.id !in ordered }
            buildJsonObject {
                put("recommendationsBlock", if (others.isEmpty()) JsonNull else buildJsonObject {
                    put("title", "Вам также может понадобиться")
                    put("recommendations", JsonArray(others.map { entry ->
                        buildJsonObject { put("name", entry.text); put("serviceId", entry.id.toInt()); put("projectId", entry.project) }
                    }))
                    putJsonObject("anotherButton") { put("title", "Другие услуги"); putJsonObject("icon") { put("code", "arrow") }; put("projectId", project) }
                })
            }
        }))
    }
}
