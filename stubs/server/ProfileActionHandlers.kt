// Backend stand-in for a specialist's action on the client's order: joining the specialist to the
// order's chats (the chat is opened once and then found again).
package server

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

internal fun registerProfileActionHandlers(registry: GraphQlRegistry) {
    registry.register("joinProfileToMsngr") { call ->
        val orderId = (call.variables["orderId"] as? JsonPrimitive)?.longOrNull
            ?: return@register GraphQlReply.error("BAD_VARIABLES", "orderId is required")
        val chats = call.state.chats
        if (call.state.data.orders.ownerOf(orderId) != call.token?.userId) {
            return@register GraphQlReply.error("E_AUTH_ACCESS_DENIED", "Order $orderId is not the caller's")
        }
        val profileId = call.string("profileId")
        val specialist = call.state.data.profiles.specialists.find { it.id == profileId }
            ?: return@register GraphQlReply.error("E_PROFILE_NOT_FOUND", "No specialist $profileId")
        val chat = chats.chats.values.find { it.orderId == orderId && it.specialistName == specialist.name }
            ?: chats.chat(orderId, specialist.name)
        GraphQlReply.data("joinProfileToMsngr", buildJsonObject {
            put("chat", buildJsonObject { put("_id", chat.id) })
        })
    }
}
