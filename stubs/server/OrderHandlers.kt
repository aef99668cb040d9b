// Backend stand-in for tests and the start: the client's orders and, per order, the actualize
// block (the cards that ask the client to refresh an order that gets no responses), and the
// specialists added to an order from the client's cart.
package server

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

class ActualizeCard(val type: String, val title: String, val text: String, val button: String)

class OrderRecord(val id: Long, val ownerId: String?) {
    val created: Long = System.currentTimeMillis()
    @Volatile var status: Int = 10
    @Volatile var actualizeOpen: Boolean = false
    @Volatile var actualizeCards: List<ActualizeCard> = emptyList()
    @Volatile var published: Boolean = true
    @Volatile var sessionId: String? = null
    @Volatile var description: String? = null
    @Volatile var address: String? = null
    /** The time the client set for the order (`updateOrderTime`), as the order's location comment. */
    @Volatile var comment: String? = null
    @Volatile var cancelType: String? = null
    @Volatile var serviceId: Int? = null
    /** The city the order was made in: the client's, or that of the wizard's address. */
    @Volatile var cityId: String? = null
    @Volatile var firstSummary: Boolean = true
    /** The order this one was repeated from (`orderRepeat`), else null. */
    @Volatile var repeatOf: Long? = null
    val createdAt: Long = System.currentTimeMillis()
    val files: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    /** The specialists' profiles added to the order from the client's cart (`addCartToOrder`). */
    val profiles: MutableSet<String> = ConcurrentHashMap.newKeySet()
}

class OrdersState(private val cities: CityTable) {
    val orders: MutableMap<Long, OrderRecord> = ConcurrentHashMap()
    val nextId = java.util.concurrent.atomic.AtomicLong(7000)

    /** A new order of [ownerId] in [cityId] (else the default city), its id from the one counter. */
    fun create(ownerId: String?, cityId: String? = null): OrderRecord =
        OrderRecord(nextId.incrementAndGet(), ownerId).also { it.cityId = cityId ?: cities.defaultCityId; orders[it.id] = it }

    fun ownerOf(orderId: Long): String? = orders[orderId]?.ownerId

    /** Told of every change to an order's status or publishing (the chat socket pushes it on). */
    val listeners: MutableList<(OrderRecord) -> Unit> = java.util.concurrent.CopyOnWriteArrayList()

    fun changed(order: OrderRecord) = listeners.forEach { it(order) }
}

internal fun registerOrderHandlers(registry: GraphQlRegistry) {
    // addCartToOrder(orderId, addToCartProfiles: [{ id }]) { result }: the profiles join the caller's own order;
    // an unknown order is an error, a profile already on it (or none) a false result.
    registry.register("AddCartToOrder", "addCartToOrder") { call ->
        val id = call.string("orderId")?.toLongOrNull()
        val order = id?.let { call.state.data.orders.orders[it] }?.takeIf { it.ownerId == call.token?.userId }
            ?: return@register GraphQlReply.error("NOT_FOUND", "No order $id")
        val profiles = (call.variables["addToCartProfiles"] as? JsonArray).orEmpty()
            .mapNotNull { ((it as? JsonObject)?.get("id") as? JsonPrimitive)?.contentOrNull }
        val added = profiles.isNotEmpty() && profiles.none { it in order.profiles }
        if (added) order.profiles += profiles
        GraphQlReply.data("addCartToOrder", buildJsonObject { put("result", added) })
    }
    // orders(ids) { orderActualizeBlock }: the caller's own orders among the ids; an order without
    // cards has no block.
    registry.register("getOrderActualizeBlock") { call ->
        val id = call.string("orderId")?.toLongOrNull()
            ?: return@register GraphQlReply.error("BAD_VARIABLES", "orderId is no number")
        val order = call.state.data.orders.orders[id]?.takeIf { it.ownerId == call.token?.userId }
        GraphQlReply.data("orders", JsonArray(listOfNotNull(order).map { record ->
            buildJsonObject {
                if (record.actualizeCards.isEmpty()) put("orderActualizeBlock", kotlinx.serialization.json.JsonNull)
                else put("orderActualizeBlock", buildJsonObject {
                    put("isOpen", record.actualizeOpen)
                    put("cards", JsonArray(record.actualizeCards.map { card ->
                        buildJsonObject {
                            put("cardType", card.type)
                            put("cardTitle", card.title)
                            put("cardText", card.text)
                            put("buttonText", card.button)
                            put("buttonValue", JsonPrimitive(null as String?))
                        }
                    }))
                })
            }
        }))
    }
}
