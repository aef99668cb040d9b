package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The part of an order that a link opens: a tab, a chat, a specialist's reviews, the details or a response. */
sealed class OrderDeepLink : Parcelable {
    open val isUnauth: Boolean get() = false

    /** A details link (the order screen opens the order's details). */
    @Parcelize
    data class FirstTab(override val isUnauth: Boolean) : Details()

    @Parcelize
    data class SecondTab(override val isUnauth: Boolean) : OrderDeepLink()

    @Parcelize
    data class Chat(val chatId: String, override val isUnauth: Boolean) : OrderDeepLink()

    @Parcelize
    data class ProfileReviews(val profileId: String, override val isUnauth: Boolean) : OrderDeepLink()

    sealed class Details : OrderDeepLink()

    @Parcelize
    object UpdateOrderDetails : OrderDeepLink()

    @Parcelize
    data class SupportChat(val supportChatId: String) : OrderDeepLink()

    @Parcelize
    data class Responses(val responseId: String) : OrderDeepLink()
}
