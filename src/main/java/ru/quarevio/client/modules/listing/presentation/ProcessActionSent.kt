/*
 * Shows the result of an action sent to a profile, forwarding the order, project and service ids
 * with analytics built for that profile.
 */
package ru.quarevio.client.modules.listing.presentation

import ru.quarevio.ActionResult

internal suspend fun ListingPresenter.processActionSent(
    profileId: String,
    profileActionResult: ActionResult,
    orderId: String,
    projectId: String?,
    pServiceId: Int?
) {
    // The bundle is built per profile id before navigation.
    val analyticsBundle = getAnalyticsListingBundle(profileId)
    profileNavigator.showActionResult(
        profileActionResult.action,
        orderId,
        isPublishedToBo,
        projectId,
        pServiceId,
        pageArgs.serviceContext(),
        pageArgs.screenSource(),
        analyticsBundle
    )
}
