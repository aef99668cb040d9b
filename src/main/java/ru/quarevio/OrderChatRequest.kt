package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Opens an order at the part that a link names. */
@Parcelize
data class OrderChatRequest(
    val orderId: Long,
    val isNew: Boolean,
    val deepLink: OrderDeepLink?,
    val fromPush: Boolean,
    val bannedProfile: String? = null,
) : Parcelable
