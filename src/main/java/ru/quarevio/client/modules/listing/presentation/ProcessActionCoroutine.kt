/*
 * Handles a tap on a profile's action in the listing. It records the tap, then takes the first
 * matching branch. With no order, it remembers the profile and offers to complete an order. A
 * disabled action shows its label in a dialog. A profile already in presenter.actionProfileIds
 * opens the in-progress screen. Otherwise the action is sent in a new coroutine on
 * presenter.scope, with ActiveActionExceptionHandler catching its failures.
 */
package ru.quarevio.client.modules.listing.presentation

import kotlinx.coroutines.launch

import ru.quarevio.ActionTarget
import ru.quarevio.DialogFactory
import ru.quarevio.ListingInfo
import ru.quarevio.ViewActions
import ru.quarevio.client.R
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection

internal suspend fun processActionCoroutine(
    presenter: ListingPresenter,
    orderId: String?,
    projectId: String?,
    pServiceId: Int?,
    profileId: String?,
    action: ActionTarget,
    actionsLabel: String?,
) {
    presenter.trackProfileActionClicked(orderId, projectId, pServiceId, profileId, action)
    // The action's own label wins and the list-wide label is the fallback, so both may be null
    // here.
    val actionLabel = action.actionLabel ?: actionsLabel
    if (orderId == null) {
        // Kept on the presenter so the profile is still known after the user confirms the dialog.
        presenter.createOrderDialogProfileId = profileId
        presenter.eventTracker.track(ClickhouseEvent.CreateOrderBeforeContactPopupShown(profileId, pServiceId, ListingInfo(presenter.sortOrDefault.value, presenter.totalProfilesCount), FromSection.PAGE_LISTING))
        val info = actionLabel ?: presenter.resources.getString(R.string.listing_complete_uc_wizard_info_long)
        ViewActions.runOnView(presenter.view) {
            it.showDialog(DialogFactory.build {
                description = info
                DialogFactory.setAction(this, "action_complete_order") {
                    confirmTextRes = R.string.listing_complete_uc_wizard
                }
            })
        }
        return
    }
    if (!action.enabled) {
        // With no label from either source, a disabled action returns without showing anything.
        actionLabel?.let { label ->
            ViewActions.runOnView(presenter.view) { view ->
                view.showDialog(DialogFactory.build {
                    description = label
                    DialogFactory.setAction(this, "action_listing_dialog") {
                        confirmTextRes = R.string.listing_dialog_disabled_action_confirm
                    }
                })
            }
        }
        return
    }
    if (profileId in presenter.actionProfileIds) {
        presenter.router.showActionInProgress(profileId)
        return
    }
    // Only actions without progressInfo show progress in the action row, and that runs in its own
    // coroutine; the send below is launched in both cases.
    val isQuick = action.progressInfo == null
    if (isQuick) {
        presenter.scope.launch {
            showProgressInActions(presenter, profileId)
        }
    }
    val handler = ActiveActionExceptionHandler(presenter)
    presenter.scope.launch(handler) {
        processActiveActionCoroutine(presenter, action, profileId, orderId, projectId, pServiceId)
    }
}
