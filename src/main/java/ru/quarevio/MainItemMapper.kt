/*
 * Turns block entries into MainListItem rows. Friend recommendations go through mapFriend, and
 * orders go through the nested OrderMapper, which the orderMapper field holds one instance of.
 */
package ru.quarevio

import android.content.res.Resources
import ru.quarevio.client.R
import ru.quarevio.client.modules.main.data.mainitems.MainListItem

/** Maps the entries of the main screen's blocks to its list items. */
class MainItemMapper(val resources: Resources) {

    val orderMapper = OrderMapper()

    fun mapFriend(friend: FriendRecommendation): MainListItem = FriendItem(
        friend.providerId,
        friend.providerName,
        friend.providerAvatar,
        friend.categoryName,
        friend.categoryId,
        friend.providerRating,
        friend.providerReviewsCount,
    )

    /** An order of the orders block as its card shows it. */
    class OrderMapper {
        // A completed order gets the disabled text colour and offers a repeat, and an order in
        // progress is marked active. A review token both shows the review button and becomes its
        // URL. A null createdAt gives an empty date; otherwise the value is read as epoch
        // milliseconds and formatted with the default locale's date format.
        fun map(order: Order): MainListItem = MainOrderItem(
            id = order.id,
            date = order.createdAt?.let { java.text.DateFormat.getDateInstance().format(java.util.Date(it)) }.orEmpty(),
            pserviceName = order.title,
            pserviceComment = order.description,
            statusColorRes = if (order.status.isCompleted()) R.color.text_disabled else R.color.primary_dark,
            status = MainOrderItem.Status(order.statusText, null),
            reviewButtonTextRes = order.reviewToken?.let { R.string.main_order_review },
            reviewUrl = order.reviewToken,
            isActive = order.status.isInProgress(),
            hasActions = order.reviewToken != null,
            newEventsCount = order.viewsCount,
            isRepeatAvailable = order.status.isCompleted(),
        )
    }
}
