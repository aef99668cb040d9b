package ru.quarevio

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** An order's card on the main screen (the order holder's OrderDetails2). */
data class MainOrderItem(
    val id: String,
    val date: String,
    val pserviceName: String?,
    val pserviceComment: String?,
    @ColorRes val statusColorRes: Int,
    val status: Status,
    @StringRes val reviewButtonTextRes: Int?,
    val reviewUrl: String?,
    val isActive: Boolean,
    val hasActions: Boolean,
    val newEventsCount: Int,
    val isRepeatAvailable: Boolean,
    val profiles: List<OrderExecutor> = emptyList(),
) : MainListItem {
    override val type get() = MainListItem.Type.ORDER

    val isPserviceNameVisible get() = !pserviceName.isNullOrEmpty()
    val isPserviceCommentVisible get() = !pserviceComment.isNullOrEmpty()
    val isReviewButtonVisible get() = reviewUrl != null
    val isNewEventsVisible get() = newEventsCount > 0

    /** The status line: its text, or a string resource when there is none. */
    data class Status(val text: String?, @StringRes val textRes: Int?)
}
