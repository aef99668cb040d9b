/*
 * Builds and sends the analytics event for adding the profile to an order. It counts the order's
 * reviews and takes bookmark, category and action from buildReviewsParams. When hasReviews is true
 * the action goes into the third argument, otherwise into the fourth, and the other of the two is
 * null.
 */
package ru.quarevio.client.modules.profile.presentation

import ru.quarevio.AnalyticsEvents
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour

suspend fun ProfilePresenter.trackAddPrepToOrder(actionBehaviour: ActionBehaviour?) {
    val reviewParams = buildReviewsParams()
    val orderId = profileArgs.orderId
    // Without an order id no reviews are loaded and the count is 0.
    val reviewsCount = if (orderId != null) {
        profileInteractor.loadReviews(orderId).size
    } else {
        0
    }
    val event: AnalyticsEvents.TrackEvent = with(reviewParams) {
        if (hasReviews) {
            AnalyticsEvents.TrackEvent(
                bookmark,
                category,
                action,
                null,
                profileArgs.orderId,
                actionBehaviour?.type?.name,
                actionBehaviour?.label,
                profileArgs.isFromList,
                profileArgs.listingSort?.value,
                reviewsCount
            )
        } else {
            AnalyticsEvents.TrackEvent(
                bookmark,
                category,
                null,
                action,
                profileArgs.orderId,
                actionBehaviour?.type?.name,
                actionBehaviour?.label,
                profileArgs.isFromList,
                profileArgs.listingSort?.value,
                reviewsCount
            )
        }
    }
    dispatchers.send(event)
}
