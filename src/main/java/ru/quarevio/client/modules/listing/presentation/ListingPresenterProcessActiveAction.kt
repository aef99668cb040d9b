/*
 * Sends a profile action and reacts to the result. On failure it reports the error and shows it.
 * On success it either opens the order-created screen or reloads profile actions. Only after
 * success is the action passed on for acceptance, and an accepted action shows an offer-sent
 * message and marks the offer as shown.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ListingArgs
import ru.quarevio.ProfileAction
import ru.quarevio.Result2
import ru.quarevio.call
import ru.quarevio.vn6
import ru.quarevio.client.R
import ru.quarevio.client.networking.NoNetworkException
import ru.quarevio.shared.clickhouse.data.ErrorView

internal suspend fun ListingPresenter.processActiveAction(
    action: ProfileAction,
    profileId: String,
    projectId: String,
    pServiceId: Int?,
    orderId: String
) {
    val sendResult = listingInteractor.sendAction(action, profileId)

    // The refresh indicator is stopped as soon as the send returns, whatever its result.
    view.call { setRefreshing(false) }

    when (sendResult) {
        is Result2.Failure -> {
            val exception = sendResult.error
            errorReporter.report(exception, ErrorView.SNACKBAR)
            view.call {
                setRefreshing(false)
                // A missing network gets its own message, and any other failure is shown as a
                // server error.
                showError(
                    if (exception is NoNetworkException)
                        R.string.listing_offer_order_internet_error
                    else
                        R.string.listing_offer_order_server_error
                )
            }
            return
        }
        is Result2.Success -> {
            val newOrderId = sendResult.data.createdOrderId
            if (sendResult.data.isOrderCreated) {
                view.call(ListingPresenterOnActionSent)
                // Without a created order id, the order-created screen is skipped, though the view
                // is still told that the action was sent.
                if (newOrderId != null) {
                    actions.showOrderCreated(
                        productOId = newOrderId,
                        orderId = orderId,
                        onboarding = isPublished,
                        projectId = projectId,
                        pServiceId = pServiceId,
                        publishOrderFrom = listingSource.sourceName()
                    )
                }
            } else {
                (listingSource as? ListingArgs.ModuleContext)?.apply {
                    // A module context reloads only the viewed profiles' actions, without
                    // progress. Every other source reloads all profile actions.
                    vn6.b(scope) {
                        reloadViewedProfilesActions(this@apply, false)
                    }
                } ?: reloadProfilesActions("on action sent")
            }
        }
        else -> return
    }

    val actionIsAccepted = listingInteractor.acceptAction(orderId, action)

    if (!actionIsAccepted.isAccepted) {
        return
    }

    // A sentCount of 0 picks the first-time text, and both choices share the same second string.
    val message =
        if (actionIsAccepted.sentCount == 0) Pair(
            R.string.listing_action_offer_was_sent_first_time,
            R.string.listing_action_offer_order_more
        )
        else Pair(
            R.string.listing_action_offer_was_sent,
            R.string.listing_action_offer_order_more
        )

    actions.showOfferSentMessage(
        message.first,
        message.second
    )

    listingInteractor.markOfferShown(orderId)
}
