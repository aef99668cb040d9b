package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the order screen is opened with. */
@Parcelize
data class OrderParams(
    val orderId: Long,
    /** The order was made just now, by the wizard the client comes from. */
    val isJustCreated: Boolean = false,
    val isNewOrder: Boolean = false,
    /** Opened from a push or a link, not from the app's own screens. */
    val isOpenedExternally: Boolean = false,
    val isPublishFinishNeeded: Boolean = false,
    val responseCount: Int? = null,
    val pinnedChatId: String? = null,
    val deepLink: OrderDeepLink? = null
) : Parcelable
