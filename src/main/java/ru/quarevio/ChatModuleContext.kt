package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Which chat the chat screen opens, and for which order; the screen's own settings go with it. A chat opened from a
 * listing also carries the listing and the specialist's section, service and source for its analytics.
 */
@Parcelize
data class ChatModuleContext(
    val chatId: String,
    val orderId: String,
    val source: String? = null,
    var closeAfterSending: Boolean = false,
    val subject: String? = null,
    val callbackDate: Long? = null,
    val listingBundle: ListingBundle? = null,
    val prepSection: String? = null,
    val prepSource: Int? = null,
    val prepDetails: String? = null,
) : Parcelable
