// Backend stand-in for the preset paywall: the preset offered for a client's order, its free times
// per day, the preset order and its payment page; an order made from a recommended preset. A preset order stays unpaid unless a test's own
// call marks it paid.
package server

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** [presetId] is a number, as the app's preset screens read it; the wire carries it as a GraphQL ID. */
class PresetOffer(val orderId: Long, val presetId: Long, val title: String, val price: Int = 0, val currency: String = "RUB") {
    /** Day ("yyyy-MM-dd") -> free times ("HH:mm"). */
    val slots: MutableMap<String, List<String>> = ConcurrentHashMap()
    /** The jobs the preset covers, as its price list shows them. */
    val options: MutableList<String> = mutableListOf()
    /** The preset's info page text and skip offer; [confirmation] (title, text, button) is asked before ordering. */
    @Volatile var infoText: String? = null
    @Volatile var skipInfo: String? = null
    @Volatile var confirmation: Triple<String, String, String>? = null
    /** The day and time the client booked, once ordered. */
    @Volatile var chosen: Pair<String, String>? = null
    @Volatile var ordered: Boolean = false
    @Volatile var paid: Boolean = false
}

class PresetsState {
    val offers: MutableMap<Long, PresetOffer> = ConcurrentHashMap()

    fun offer(orderId: Long, presetId: Long, title: String = "Preset $presetId", price: Int = 0): PresetOffer =
        PresetOffer(orderId, presetId, title, price).also { offers[orderId] = it }

    /** Test-only: the payment of the order's preset went through. */
    fun markPaid(orderId: Long) {
        offers[orderId]?.paid = true
    }
}

/** The preset offered for an order, as the order's own reply carries it. */
fun PresetOffer.toJson() = buildJsonObject {
    put("presetId", presetId.toString())
    put("title", title)
    put("price", price)
    put("currency", currency)
    put("paid", paid)
    put("options", JsonArray(options.map { JsonPrimitive(it) }))
    put("infoText", infoText)
    put("skipInfo", skipInfo)
    put("orderInfo", confirmation?.let { (title, text, button) ->
        buildJsonObject { put("title", title); put("description", text); put("buttonText", button) }
    } ?: JsonNull)
    // The days that have free times, from the first up to the day after the last.
    val days = slots.keys.sorted()
    put("timeslots", if (days.isEmpty()) JsonNull else buildJsonObject {
        put("title", title)
        put("start", days.first())
        put("end", java.time.LocalDate.parse(days.last()).plusDays(1).toString())
    })
}

private val presetStates = Collections.synchronizedMap(WeakHashMap<BackendState, PresetsState>())

val BackendState.presets: PresetsState
    get() = presetStates.getOrPut(this) { PresetsState() }

private fun GraphQlCall.ownOffer(): PresetOffer? {
    val orderId = string("orderId")?.toLongOrNull() ?: return null
    val order = state.data.orders.orders[orderId] ?: return null
    return state.presets.offers[orderId]?.takeIf { order.ownerId == token?.userId }
}

private fun GraphQlCall.noOffer() = GraphQlReply.error("NOT_FOUND", "No preset for order ${string("orderId")}")

fun registerPresetHandlers(registry: GraphQlRegistry) {
    registry.register("getOrderPresetTimeslots") { call ->
        val offer = call.ownOffer() ?: return@register call.noOffer()
        val date = call.string("date").orEmpty()
        val times = offer.slots[date].orEmpty()
        GraphQlReply.data("getOrderPresetTimeslots", JsonArray(times.map { time ->
            buildJsonObject {
                put("time", time)
                put("isChosen", offer.chosen == date to time)
            }
        }))
    }
    registry.register("sendPresetOrder") { call ->
        val offer = call.ownOffer() ?: return@register call.noOffer()
        if (call.string("presetId") != offer.presetId.toString()) {
            return@register GraphQlReply.error("BAD_REQUEST", "Preset ${call.string("presetId")} is not offered")
        }
        val date = call.string("date")
        val time = call.string("time")
        if (date != null && time != null) {
            if (time !in offer.slots[date].orEmpty()) {
                return@register GraphQlReply.error("BAD_REQUEST", "No free time $date $time")
            }
            offer.chosen = date to time
        }
        offer.ordered = true
        GraphQlReply.data("sendPresetOrder", buildJsonObject {
            put("extId", "preset-${offer.orderId}")
            put("extStatus", if (offer.paid) "PAID" else "UNPAID")
            put("created", true)
            put("title", offer.title)
            put("isPaid", offer.paid)
            put("isCompleted", offer.paid && offer.chosen != null)
            put("paymentUrl", "/pay/preset-${offer.orderId}")
        })
    }
    registry.register("addNewOrderForPreset") { call ->
        val presetId = call.string("presetId")?.toLongOrNull() ?: return@register GraphQlReply.error("BAD_REQUEST", "No preset")
        val order = call.state.data.orders.create(call.token?.userId, call.state.data.cities.geoByIp[call.address]?.cityId)
        order.description = "Preset $presetId"
        call.state.presets.offer(order.id, presetId)
        GraphQlReply.data("addNewOrderForPreset", buildJsonObject {
            put("order", buildJsonObject { put("_id", order.id.toString()) })
        })
    }
}
