/*
 * Fills params when a prep card in a listing is seen. The fields match the card-click event, and
 * prepId is also written as seenPrepId.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams
import ru.quarevio.ChatSourceInfo

internal class ListingPrepCardSeenEventLambda(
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
        // ChatSourceInfo-derived fields are written by ClickhouseEvent.fillParams. Any of them
        // that are assigned again below end up with the value assigned below.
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
        // seenPrepId gets the same prepId value, which may be null, as params.prepId.
        params.seenPrepId = prepId
    }
}
