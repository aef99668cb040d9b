package ru.quarevio

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.encodeToJsonElement
import ru.quarevio.client.repositories.orders.data.OrderService
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/** The client's orders, newest first. */
@Serializable
class OrdersQuery : Command<List<Order>> {
    override val request: Request
        get() = Request.CustomUrlRequest("OrdersQuery", QUERY, ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this) })

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "orders",
            ParseStrategy.FunctionStrategy { json, element ->
                json.decodeFromJsonElement(ListSerializer(OrderJson.serializer()), element).map { it.toOrder() }
            }
        )

    private companion object {
        const val QUERY = "query orders {\n    orders { $ORDER_FIELDS }\n}"
    }
}

/** One of the client's orders by id. */
@Serializable
class OrderDetailCommand(val orderId: String) : Command<Order> {
    override val request: Request
        get() = Request.CustomUrlRequest("OrderDetailCommand", QUERY, ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this) })

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "order",
            ParseStrategy.FunctionStrategy { json, element -> json.decodeFromJsonElement(OrderJson.serializer(), element).toOrder() }
        )

    private companion object {
        const val QUERY = "query order(\$orderId: String!) {\n    order(orderId: \$orderId) { $ORDER_FIELDS }\n}"
    }
}

/** Moves an order to another date and time window; the server answers with the order's place. */
@Serializable
class UpdateOrderCommand(val orderId: String, val timeFrom: String, val timeTo: String, val date: String) : Command<OrderLocation?> {
    override val request: Request
        get() = Request.CustomUrlRequest("UpdateOrderCommand", QUERY, ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this) })

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            "updateOrderTime",
            ParseStrategy.FunctionStrategy { json, element ->
                json.decodeFromJsonElement(OrderJson.Location.serializer(), element).let { OrderLocation(it.address, it.comment) }
            }
        )

    private companion object {
        const val QUERY = "mutation updateOrderTime(\$orderId: String!, \$timeFrom: String!, \$timeTo: String!, \$date: String!) {\n" +
            "    updateOrderTime(orderId: \$orderId, timeFrom: \$timeFrom, timeTo: \$timeTo, date: \$date) { address comment }\n}"
    }
}

private const val ORDER_FIELDS = "_id status title isPublished canRepeat chatToken description clientPrice partnerPrice cancelType sessionId " +
    "location { address comment } pservices { _id } initialPservice { _id } createdAt reviewToken " +
    "preset { presetId title price currency paid options infoText skipInfo orderInfo { title description buttonText } }"

@Serializable
private class OrderJson(
    @SerialName("_id") val id: String,
    @Serializable(with = OrderStatusSerializer::class) val status: OrderStatus,
    val description: String? = null,
    val clientPrice: Int? = null,
    val partnerPrice: Int? = null,
    val cancelType: String? = null,
    val sessionId: String? = null,
    val location: Location? = null,
    @SerialName("initialPservice") val mainService: OrderService? = null,
    @SerialName("pservices") val services: List<OrderService> = emptyList(),
    val createdAt: Long? = null,
    val reviewToken: String? = null,
    val preset: Preset? = null,
    val title: String? = null,
    val isPublished: Boolean = false,
    val canRepeat: Boolean = false,
    val chatToken: String? = null,
) {
    /** The preset package offered for the order, and whether it is paid. */
    @Serializable
    class Preset(
        val presetId: String,
        val title: String? = null,
        val price: Int = 0,
        val currency: String = "",
        val paid: Boolean = false,
        val options: List<String> = emptyList(),
        val infoText: String? = null,
        val skipInfo: String? = null,
        val orderInfo: Confirmation? = null,
    ) {
        /** What the client confirms before the preset is ordered. */
        @Serializable
        class Confirmation(val title: String? = null, val description: String? = null, val buttonText: String? = null)

        fun toDetails() = OrderDetails(
            presetId, title, presetInfo = PresetInfo(infoText, skipInfo, orderInfo?.let { PresetOrderInfo(it.title, it.description, it.buttonText) }),
            orderLocation = OrderLocation(isPaid = paid),
            orderStatusInfo = OrderStatusInfo(PriceInfo(Price(price, currency)), options),
        )
    }

    @Serializable
    class Location(val address: String? = null, val comment: String? = null)

    fun toOrder() = Order(
        id, status, location?.let { Order.Details(OrderLocation(it.address, it.comment)) }, description, clientPrice,
        partnerPrice, cancelType, sessionId = sessionId, mainService = mainService, services = services, title = title,
        createdAt = createdAt, reviewToken = reviewToken,
        preset = preset?.toDetails(),
        // Only an open order may be shown to specialists or hidden from them.
        publishToggle = PublishToggle(isChecked = isPublished, canChange = status.isInProgress()), canRepeated = canRepeat,
        chatToken = chatToken,
    )
}

/** Buys a preset package for an order; the server answers with the preset once it is paid. */
@Serializable
class PurchasePresetCommand(val orderId: Long, val presetId: String) : Command<OrderPreset> {
    override val request: Request
        get() = Request.CustomUrlRequest("PurchasePresetCommand", QUERY, ElementProducer.SerializerProducer { json -> json.encodeToJsonElement(this) })

    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy("purchasePreset", ParseStrategy.SerializerStrategy(OrderPreset.serializer()))

    private companion object {
        const val QUERY = "mutation purchasePreset(\$orderId: Long!, \$presetId: String!) {\n" +
            "    purchasePreset(orderId: \$orderId, presetId: \$presetId) { orderId presetId }\n}"
    }
}
