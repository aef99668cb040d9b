// Backend stand-in for tests and the start: transactional device login/logout at the push sender.
// These carry the push token and the caller's JWT instead of uuid and hash; marketing calls of the
// same operations (with uuid) go on to the push sender's own handlers.
package server

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun registerTransactionalPushHandlers(registry: GraphQlRegistry) {
    listOf("deviceLogin", "deviceLogout").forEach { name ->
        val marketing = registry[name] ?: return@forEach
        registry.register(name, requiresAuth = false) { call ->
            if (call.variables.containsKey("uuid")) return@register marketing.handler.handle(call)
            val user = call.token ?: return@register GraphQlReply.error("UNAUTHORIZED", "Token missing, unknown or expired")
            val token = call.string("token") ?: return@register GraphQlReply.error("BAD_VARIABLES", "token is required")
            val sender = call.state.data.pushSender
            sender.calls += name
            val device = sender.device(token)
            if (name == "deviceLogin") {
                device.registrations["transactional"] = JsonObject(call.variables + ("user" to JsonPrimitive(user.userId ?: user.token)))
            } else {
                device.registrations.remove("transactional")
            }
            GraphQlReply.data(name, buildJsonObject {
                put("result", true)
                put("msg", "ok")
            })
        }
    }
}
