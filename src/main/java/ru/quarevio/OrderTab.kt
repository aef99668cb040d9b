package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.modules.order.data.OrderTabType
import ru.quarevio.client.modules.order.view.OrderState

/** A tab of the order screen and what its fragment is made from. */
sealed class OrderTab : Parcelable {
    abstract val type: OrderTabType

    /** The specialists' responses to the order. */
    @Parcelize
    data class ResponsesTab(
        val orderId: Long,
        val title: String?,
        val responseCount: Int?
    ) : OrderTab() {
        constructor(state: OrderState, orderId: Long, responseCount: Int?) :
            this(orderId, state.payload.title, responseCount)

        override val type: OrderTabType get() = OrderTabType.RESPONSES
    }

    /** The specialists who fit the order. */
    @Parcelize
    data class ListingTab(
        val orderId: Long,
        val title: String?,
        val categoryId: Int?,
        val statusText: String?,
        val isVisibleInBo: Boolean
    ) : OrderTab() {
        override val type: OrderTabType get() = OrderTabType.SPECIALISTS
    }
}
