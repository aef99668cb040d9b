// Backend stand-in for tests and the start: what the client does to its own orders (publish to
// specialists or withdraw, repeat).
package server

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private fun GraphQlCall.ownOrder(): OrderRecord? =
    string("orderId")?.toLongOrNull()?.let { state.data.orders.orders[it] }?.takeIf { it.ownerId == token?.userId }

internal fun registerOrderActionHandlers(registry: GraphQlRegistry) {
    registry.register("changeOrderBoStatus") { call ->
        val order = call.ownOrder()
            ?: return@register GraphQlReply.error("NOT_FOUND", "No order ${call.string("orderId")}")
        order.published = (call.variables["isPublished"] as JsonPrimitive).boolean
        GraphQlReply.data("changeOrderBoStatus", buildJsonObject { put("success", true) })
    }
    // A new order of the same owner from the same wizard session.
    registry.register("orderRepeat") { call ->
        val order = call.ownOrder()
            ?: return@register GraphQlReply.error("NOT_FOUND", "No order ${call.string("orderId")}")
        val copy = OrderRecord(call.state.data.orders.nextId.incrementAndGet(), order.ownerId)
        copy.sessionId = call.string("sessionId") ?: order.sessionId
        call.state.data.orders.orders[copy.id] = copy
        GraphQlReply.data("orderRepeat", buildJsonObject {
            put("orderId", copy.id)
            put("authJwtToken", call.token?.token)
        })
    }
}
