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
        val responseCount: Int?,
        val categoryId: Int? = null,
        val cityName: String? = null,
        /** The order's status code, when known. */
        val status: String? = null,
        val isUrgent: Boolean = false,
        /** Not shown to specialists. */
        val isPrivate: Boolean = false,
        val machinery: Boolean = false,
        val note: String? = null,
        val isOnline: Boolean = false,
        val isVerified: Boolean = false,
        val hasAttachments: Boolean = false,
        /** The order's project. */
        val extraId: String? = null
    ) : OrderTab() {
        constructor(state: OrderState, orderId: Long, responseCount: Int?) : this(
            orderId, state.payload.title, responseCount,
            categoryId = state.serviceId,
            isPrivate = !state.isPublishChecked,
            machinery = state.isMachinery,
            extraId = state.projectId
        )

        override val type: OrderTabType get() = OrderTabType.RESPONSES
    }

    /** The specialists who fit the order. */
    @Parcelize
    data class ListingTab(
        val orderId: Long,
        val title: String?,
        val categoryId: Int?,
        val statusText: String?,
        val isVisibleInBo: Boolean,
        val isUrgent: Boolean = false,
        val isPrivate: Boolean = !isVisibleInBo,
        val isOnline: Boolean = false,
        val cityName: String? = null
    ) : OrderTab() {
        override val type: OrderTabType get() = OrderTabType.SPECIALISTS
    }
}
