package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Where an order opened from a link goes once the order is loaded. */
sealed class OrderDeepLink : Parcelable {
    @Parcelize
    object Details : OrderDeepLink()

    @Parcelize
    object UpdateOrderDetails : OrderDeepLink()

    @Parcelize
    data class SupportChat(val supportChatId: String) : OrderDeepLink()

    @Parcelize
    data class Responses(val responseId: String) : OrderDeepLink()
}
