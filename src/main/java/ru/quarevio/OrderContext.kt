package ru.quarevio

import kotlinx.parcelize.Parcelize

/** What the order screen is opened with; it travels in the fragment's arguments. */
@Parcelize
data class OrderContext(
    val orderId: Long,
    /** A chat to open once the order's chats are known. */
    val pinnedChatId: String? = null,
    /** The order was made just now, by the wizard the client comes from. */
    val isJustCreated: Boolean = false,
    val deepLink: OrderDeepLink? = null,
    /** Opened from the summary that published it. */
    val isNewOrder: Boolean = false,
    /** A new order waits until it is shown to specialists. */
    val isPublishFinishNeeded: Boolean = isNewOrder,
    /** Opened from a push or a link, not from the app's own screens. */
    val isOpenedExternally: Boolean = false,
    val responseCount: Int? = null
) : InjectionComponent
