package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Which chat the chat screen opens, and for which order; the screen's own settings go with it. */
@Parcelize
data class ChatModuleContext(
    val chatId: String,
    val orderId: String,
    val source: String? = null,
    var closeAfterSending: Boolean = false,
    val subject: String? = null,
    val callbackDate: Long? = null,
) : Parcelable
