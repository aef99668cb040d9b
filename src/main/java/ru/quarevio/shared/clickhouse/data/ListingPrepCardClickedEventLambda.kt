/*
 * Fills the given params for a click on a prep card in a listing: the prep ID, then fields derived
 * from ChatSourceInfo, then order and prep-profile details.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams
import ru.quarevio.ChatSourceInfo

internal class ListingPrepCardClickedEventLambda(
    private val prepId: String?,
    private val listingInfo: ChatSourceInfo,
    private val zId: String?,
    private val gityId: String?,
    private val orderId: String?,
    private val pServiceId: Int?,
    private val prepOnlineStatus: String?,
    private val prepReviewsCount: Int,
    private val prepBadges: List<String?>?,
    private val prepHasPhoto: Boolean,
    private val prepHasGallery: Boolean,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.prepId = prepId
        // ClickhouseEvent.fillParams writes the listing-source fields here. Any field that it sets
        // and that is assigned again below ends up with the later value.
        ClickhouseEvent.fillParams(params, listingInfo)
        params.zId = zId
        params.gityId = gityId
        params.orderId = orderId
        params.pServiceId = pServiceId
        params.prepOnlineStatus = prepOnlineStatus
        params.prepReviewsCount = prepReviewsCount
        params.prepBadges = prepBadges
        params.prepHasPhoto = prepHasPhoto
        params.prepHasGallery = prepHasGallery
    }
}
