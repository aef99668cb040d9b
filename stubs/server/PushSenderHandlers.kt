// Backend stand-in for tests and the start: the push sender (device registrations, tags, news and
// their badge count, delivery/open/mail-click receipts), keyed by the device's uuid.
package server

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class NewsItem(val hsh: String, val text: String, val deeplink: String, val date: String) {
    @Volatile var read: Boolean = false
}

class PushDevice(val uuid: String) {
    /** Registrations by channel ("marketing", "transactional"): the variables of the last login or update. */
    val registrations: MutableMap<String, JsonObject> = ConcurrentHashMap()
    val tags: MutableMap<String, String?> = ConcurrentHashMap()
    val news: MutableList<NewsItem> = CopyOnWriteArrayList()
    val delivered: MutableList<String> = CopyOnWriteArrayList()
    val opened: MutableList<String> = CopyOnWriteArrayList()
    val mailClicks: MutableList<String> = CopyOnWriteArrayList()
}

class PushSenderState {
    val devices: MutableMap<String, PushDevice> = ConcurrentHashMap()

    /** Every push-sender operation, by name, in the order served. */
    val calls: MutableList<String> = CopyOnWriteArrayList()

    /** When set, every push-sender operation fails with this code. */
    @Volatile var failWith: String? = null

    fun device(uuid: String): PushDevice = devices.computeIfAbsent(uuid) { PushDevice(it) }
}

private fun result(key: String) = GraphQlReply.data(key, buildJsonObject {
    put("result", true)
    put("msg", "ok")
})

/** Registers a push-sender operation: uuid and hash are required; the device is handed on. */
private fun GraphQlRegistry.sender(name: String, handle: (GraphQlCall, PushDevice) -> GraphQlReply) =
    register(name, requiresAuth = false) { call ->
        val sender = call.state.data.pushSender
        sender.calls += name
        sender.failWith?.let { return@register GraphQlReply.error(it, "Push sender is unavailable") }
        val uuid = call.string("uuid")
        if (uuid.isNullOrEmpty() || call.string("hash").isNullOrEmpty()) {
            return@register GraphQlReply.error("BAD_VARIABLES", "uuid and hash are required")
        }
        handle(call, sender.device(uuid))
    }

internal fun registerPushSenderHandlers(registry: GraphQlRegistry) {
    registry.sender("addTag") { call, device ->
        val name = call.string("name") ?: return@sender GraphQlReply.error("BAD_VARIABLES", "name is required")
        device.tags[name] = call.string("value")
        result("addTag")
    }
    registry.sender("getPushesCount") { _, device ->
        GraphQlReply.data("getPush", buildJsonObject { put("badgesCount", device.news.count { !it.read }) })
    }
    registry.sender("getPushes") { _, device ->
        GraphQlReply.data("getPush", buildJsonObject {
            put("badgesCount", device.news.count { !it.read })
            put("pushes", JsonArray(device.news.map { item ->
                buildJsonObject {
                    put("uuid", device.uuid)
                    put("date", item.date)
                    put("text", item.text)
                    put("deeplink", item.deeplink)
                    put("hsh", item.hsh)
                    put("image", "")
                    put("read", item.read)
                }
            }))
        })
    }
    registry.sender("readPushes") { _, device ->
        val unread = device.news.filter { !it.read }
        unread.forEach { it.read = true }
        GraphQlReply.data("readPush", buildJsonObject { put("readPushesCount", unread.size) })
    }
    registry.sender("deviceLogin") { call, device ->
        val channel = if (call.variables.containsKey("opt_in")) "marketing" else "transactional"
        device.registrations[channel] = call.variables
        result("deviceLogin")
    }
    registry.sender("deviceLogout") { _, device ->
        device.registrations.remove("transactional")
        result("deviceLogout")
    }
    registry.sender("deviceUpdate") { call, device ->
        device.registrations["marketing"] = JsonObject(device.registrations["marketing"].orEmpty() + call.variables)
        result("deviceUpdate")
    }
    registry.sender("pushDelivered") { call, device ->
        device.delivered += call.string("push_hsh") ?: return@sender GraphQlReply.error("BAD_VARIABLES", "push_hsh is required")
        result("pushDelivered")
    }
    registry.sender("pushOpen") { call, device ->
        device.opened += call.string("push_hsh") ?: return@sender GraphQlReply.error("BAD_VARIABLES", "push_hsh is required")
        result("pushOpen")
    }
    registry.sender("mailClick") { call, device ->
        device.mailClicks += listOfNotNull(call.string("mail_id"), call.string("mail_hsh")).joinToString(":")
        result("mailClick")
    }
}

internal fun JsonObject?.orEmpty(): Map<String, kotlinx.serialization.json.JsonElement> = this ?: emptyMap()
