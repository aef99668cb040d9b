package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The part of an order that a link opens: a tab, a chat, or a specialist's reviews. */
sealed class OrderDeepLink : Parcelable {
    abstract val isUnauth: Boolean

    @Parcelize
    data class FirstTab(override val isUnauth: Boolean) : OrderDeepLink()

    @Parcelize
    data class SecondTab(override val isUnauth: Boolean) : OrderDeepLink()

    @Parcelize
    data class Chat(val chatId: String, override val isUnauth: Boolean) : OrderDeepLink()

    @Parcelize
    data class ProfileReviews(val profileId: String, override val isUnauth: Boolean) : OrderDeepLink()
}
