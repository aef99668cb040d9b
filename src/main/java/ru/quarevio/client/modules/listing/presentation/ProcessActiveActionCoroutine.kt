/*
 * Sends one profile action for an order, hides progress and reacts to the result. It then,
 * separately, checks whether an offer dialog should appear.
 */
package ru.quarevio.client.modules.listing.presentation

import kotlinx.coroutines.launch

import ru.quarevio.ActionTarget
import ru.quarevio.DialogFactory
import ru.quarevio.ListingArgs
import ru.quarevio.ViewActions
import ru.quarevio.client.R

internal suspend fun processActiveActionCoroutine(
    presenter: ListingPresenter,
    action: ActionTarget,
    profileId: String?,
    orderId: String,
    projectId: String?,
    pServiceId: Int?,
) {
    // The orderId.toLong() call throws NumberFormatException for a non-numeric id, and that
    // exception reaches the handler of the launching coroutine.
    val orderActionResult = presenter.repository.sendProfileAction(action, profileId, orderId.toLong())
    ViewActions.runOnView(presenter.view) { it.setProgressVisible(false) }
    if (orderActionResult.success) {
        ViewActions.runOnView(presenter.view, OnActionSent.instance)
        // A result can report success and still carry an error, and in that case no follow-up
        // coroutine starts.
        if (orderActionResult.error == null) {
            presenter.scope.launch {
                onActionSentCoroutine(presenter, profileId, orderActionResult, orderId, projectId, pServiceId)
            }
        }
    } else {
        // On failure, profile-reference pages reload only the viewed profiles' actions. Other
        // pages reload only if an error was returned.
        val pageArgs = presenter.pageArgs
        if (pageArgs is ListingArgs.ProfileIdReference) {
            presenter.reloadViewedProfilesActions(pageArgs)
        } else if (orderActionResult.error != null) {
            presenter.reloadProfilesActions("on action sent")
        }
    }
    // The offer status is checked whether or not the send succeeded.
    val status = presenter.repository.getOfferStatus(orderId, action)
    if (!status.available) return
    // Only the title depends on timesSent (0 means first time); the description is the same in
    // both cases.
    val (titleRes, descRes) = if (status.timesSent == 0) {
        R.string.listing_action_offer_was_sent_first_time to R.string.listing_action_offer_order_more
    } else {
        R.string.listing_action_offer_was_sent to R.string.listing_action_offer_order_more
    }
    ViewActions.runOnView(presenter.view) { view ->
        view.showDialog(DialogFactory.build {
            this.titleRes = titleRes
            this.descriptionRes = descRes
            DialogFactory.setAction(this, "action_offer_more") {
                confirmTextRes = R.string.listing_show_more_offer_confirm
            }
        })
    }
    // Runs only after the dialog was queued, so an unavailable status never marks the order.
    presenter.repository.markOrderActionShown(orderId)
}
