package ru.quarevio

import ru.quarevio.client.repositories.orders.data.OrderService
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.details.OrderDetailBlock.OrderCancelBlock

/**
 * A client's order as the orders cache keeps it. The id is the server's numeric id as text.
 */
data class Order(
    val id: String,
    val status: OrderStatus,
    val details: Details? = null,
    val description: String? = null,
    val clientPrice: Int? = null,
    val partnerPrice: Int? = null,
    val cancelType: String? = null,
    val momentTimeStart: Long? = null,
    val installTimeStart: Long? = null,
    /** The wizard session the order was made from. */
    val sessionId: String? = null,
    val mainService: OrderService? = null,
    val services: List<OrderService> = emptyList(),
    /** When the order was made, in epoch milliseconds. */
    val createdAt: Long? = null,
    /** The token of the order's review form, once the order can be reviewed. */
    val reviewToken: String? = null,
    /** The preset package offered for the order, as the paywall shows it. */
    val preset: OrderDetails? = null,
    val title: String? = null,
    /** The status as the server words it for the client. */
    val statusText: String? = null,
    /** The server's finer status code (beside [status]). */
    val statusId: Int? = null,
    val viewsCount: Int = 0,
    val publishToggle: PublishToggle? = null,
    val cityId: String? = null,
    val supportChatId: String? = null,
    val cancelBlock: OrderCancelBlock? = null,
    val isSnowWhiteService: Boolean = false,
    /** The moderation the order went to when it was made, if it went to one. */
    val orderModerationInProgress: OrderModeration? = null,
    val hasHiddenProfiles: Boolean = false,
    /** The token of the order's chats on the chat socket. */
    val chatToken: String? = null,
    val canRepeated: Boolean = false,
    val project: Project? = null,
    /** Whether the order is still listed for the client (not archived). */
    val isActive: Boolean = true,
    val author: OrderClient? = null,
    val machineryInfo: MachineryInfo? = null,
) {
    val isFinished: Boolean get() = status.isCompleted()

    val serviceId: Int? get() = mainService?.serviceId

    data class Details(val location: OrderLocation? = null)

    data class Project(val id: String)

    /** Whether the order is done by a machine-run flow rather than by specialists' responses. */
    data class MachineryInfo(val isEnabled: Boolean)
}
