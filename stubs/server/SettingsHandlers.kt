// Backend stand-in for the client's notification settings: the settings read (ClientUser for a
// client token, SessionUser without one), the transactional SMS/e-mail switch, the hours when SMS may come and
// the marketing e-mail subscriptions.
package server

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class MktSubscription(val id: Long, val name: String, @Volatile var subscribed: Boolean)

class ClientNotifications(@Volatile var email: String, @Volatile var isEmailConfirmed: Boolean) {
    /** Channel ("sms", "email") -> allowed, for chat and for order messages. */
    val chat: MutableMap<String, Boolean> = ConcurrentHashMap(mapOf("sms" to false, "email" to false))
    val order: MutableMap<String, Boolean> = ConcurrentHashMap(mapOf("sms" to false, "email" to false))
    val subscriptions: MutableList<MktSubscription> = Collections.synchronizedList(mutableListOf())
    /** The hours when SMS may come, "HH:mm" (none until the client sets them), and the delay the read reports. */
    @Volatile var smsFrom: String? = null
    @Volatile var smsTo: String? = null
    @Volatile var smsDelay = 0
}

private val hoursAndMinutes = Regex("([01][0-9]|2[0-3]):[0-5][0-9]")

class NotificationsState {
    /** Account id -> its settings. */
    val clients: MutableMap<String, ClientNotifications> = ConcurrentHashMap()
}

private val notificationStates = Collections.synchronizedMap(WeakHashMap<BackendState, NotificationsState>())

val BackendState.notifications: NotificationsState
    get() = notificationStates.getOrPut(this) { NotificationsState() }

private fun GraphQlCall.clientSettings(): ClientNotifications? =
    token?.takeIf { it.type == "CLIENT" }?.userId?.let { state.notifications.clients[it] }

/** A signed-in client with none stored starts from the settings a new client has, kept from then on. */
private fun GraphQlCall.newClientSettings(): ClientNotifications? {
    val account = token?.takeIf { it.type == "CLIENT" }?.userId?.let { state.accounts.accounts[it] } ?: return null
    return state.notifications.clients.getOrPut(account.id) { ClientNotifications(account.data["email"].orEmpty(), false) }
}

private fun subscriptionsJson(items: List<MktSubscription>): JsonObject = buildJsonObject {
    putJsonObject("subscriptions") {
        putJsonArray("items") {
            items.forEach { add(buildJsonObject { put("id", it.id); put("name", it.name); put("subscribed", it.subscribed); put("description", it.name) }) }
        }
    }
}

private fun allowedJson(allowed: Map<String, Boolean>): JsonObject = buildJsonObject {
    putJsonObject("allowed_type") { put("email", allowed["email"] == true); put("sms", allowed["sms"] == true) }
}

fun registerSettingsHandlers(registry: GraphQlRegistry) {
    registry.register("clientNotifications", requiresAuth = false) { call ->
        val client = call.clientSettings() ?: call.newClientSettings()
        val me = if (client == null) {
            buildJsonObject {
                put("__typename", "SessionUser")
                putJsonObject("notifications") { put("marketing", subscriptionsJson(emptyList())) }
            }
        } else {
            buildJsonObject {
                put("__typename", "ClientUser")
                putJsonObject("client") {
                    put("name", call.token?.userId?.let { call.state.accounts.accounts[it] }?.name)
                    put("email", client.email)
                    put("isEmailConfirmed", client.isEmailConfirmed)
                    putJsonObject("notifications") {
                        putJsonObject("transactional") { put("chat", allowedJson(client.chat)); put("order", allowedJson(client.order)) }
                        put("marketing", subscriptionsJson(client.subscriptions.toList()))
                        putJsonObject("times") { putJsonObject("sms") { put("from", client.smsFrom); put("to", client.smsTo); put("delay", client.smsDelay) } }
                    }
                }
            }
        }
        GraphQlReply.data("me", me)
    }
    // Switches the channel for chat and order messages alike.
    registry.register("setNotificationsTransactional") { call ->
        val client = call.clientSettings() ?: return@register GraphQlReply.error("FORBIDDEN", "Not a client")
        val type = call.string("type")?.takeIf { it == "sms" || it == "email" }
            ?: return@register GraphQlReply.error("BAD_REQUEST", "Unknown type ${call.string("type")}")
        val value = (call.variables["value"] as? JsonPrimitive)?.booleanOrNull
            ?: return@register GraphQlReply.error("BAD_REQUEST", "value must be Boolean")
        client.chat[type] = value
        client.order[type] = value
        GraphQlReply.data("setNotificationsTransactional", buildJsonObject { put("saved", true) })
    }
    // Both hours must be "HH:mm".
    registry.register("setNotificationsSmsTime") { call ->
        val client = call.clientSettings() ?: return@register GraphQlReply.error("FORBIDDEN", "Not a client")
        val from = call.string("from")
        val to = call.string("to")
        if (from == null || to == null || !hoursAndMinutes.matches(from) || !hoursAndMinutes.matches(to)) {
            return@register GraphQlReply.error("BAD_REQUEST", "from and to must be HH:mm")
        }
        client.smsFrom = from
        client.smsTo = to
        GraphQlReply.data("setNotificationsSmsTime", buildJsonObject { put("saved", true) })
    }
    // Saved only when every id names one of the client's subscriptions; then all are applied.
    registry.register("setNotificationsMktSubscriptions") { call ->
        val client = call.clientSettings() ?: return@register GraphQlReply.error("FORBIDDEN", "Not a client")
        val changes = (call.variables["subscriptions"] as? JsonArray).orEmpty()
            .map { it as JsonObject }
            .map { it["id"]!!.jsonPrimitive.long to it["subscribed"]!!.jsonPrimitive.boolean }
        val known = changes.all { (id, _) -> client.subscriptions.any { it.id == id } }
        if (known) changes.forEach { (id, subscribed) -> client.subscriptions.first { it.id == id }.subscribed = subscribed }
        GraphQlReply.data("setNotificationsMktSubscriptions", buildJsonObject { put("saved", known && changes.isNotEmpty()) })
    }
}
