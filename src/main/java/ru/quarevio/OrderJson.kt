/*
 * Maps the server's order JSON onto the app's Order model. OrderJson and its nested Preset and
 * Location are decoded by kotlinx.serialization, with renamed keys and defaults for absent fields.
 * toOrder then builds an Order, calling Preset.toDetails for the paywall details and deriving the
 * publish toggle from isPublished and the status. Order fields that the JSON lacks keep Order's
 * own defaults.
 */
package ru.quarevio

import app.network.response.ResponseErrorStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.encodeToJsonElement
import org.joda.time.DateTime
import ru.quarevio.client.repositories.orders.data.OrderService
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

/**
 * The status goes through OrderStatusSerializer, and the keys _id, initialPservice and pservices
 * map to id, mainService and services. Only id and status have no default, so decoding needs both.
 */
@Serializable
internal class OrderJson(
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
    val cityId: String? = null,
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
        val timeslots: TimeSlots? = null,
    ) {
        /** What the client confirms before the preset is ordered. */
        @Serializable
        class Confirmation(val title: String? = null, val description: String? = null, val buttonText: String? = null)

        /** The days the preset can be booked on ("yyyy-MM-dd"), the end day excluded. */
        @Serializable
        class TimeSlots(val title: String? = null, val start: String, val end: String)

        /**
         * Price and currency go into PriceInfo, and paid becomes OrderLocation.isPaid. Timeslot
         * days are parsed with DateTime.parse, which throws on a malformed date. A missing
         * confirmation or missing timeslots become null.
         */
        fun toDetails() = OrderDetails(
            presetId, title, presetInfo = PresetInfo(
                infoText, skipInfo, orderInfo?.let { PresetOrderInfo(it.title, it.description, it.buttonText) },
                timeslots?.let { PresetTimeSlotsInfo(it.title, null, null, DateTime.parse(it.start), DateTime.parse(it.end)) },
            ),
            orderLocation = OrderLocation(isPaid = paid),
            orderStatusInfo = OrderStatusInfo(PriceInfo(Price(price, currency)), options),
        )
    }

    /**
     * Address and comment become an OrderLocation inside Order.Details; an order with no location
     * gets no details.
     */
    @Serializable
    class Location(val address: String? = null, val comment: String? = null)

    /**
     * The first seven arguments are positional and follow Order's order up to cancelType; the rest
     * are named. Fields not passed keep Order's defaults, for example isActive true and viewsCount
     * 0.
     */
    fun toOrder() = Order(
        id, status, location?.let { Order.Details(OrderLocation(it.address, it.comment)) }, description, clientPrice,
        partnerPrice, cancelType, sessionId = sessionId, mainService = mainService, services = services, title = title,
        createdAt = createdAt, reviewToken = reviewToken,
        preset = preset?.toDetails(),
        // Only an open order may be shown to specialists or hidden from them.
        publishToggle = PublishToggle(isChecked = isPublished, canChange = status.isInProgress()), canRepeated = canRepeat,
        chatToken = chatToken, cityId = cityId,
    )
}
