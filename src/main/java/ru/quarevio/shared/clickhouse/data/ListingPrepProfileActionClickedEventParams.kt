/*
 * Copies fifteen values onto params: zId, gityId, the order and service ids, an actionId string,
 * the prep's id, status, review count, badges and photo flag, the source section, the listing
 * sorting, count and position, and a gallery flag.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ListingPrepProfileActionClickedEventParams(
    private val zId: String,
    private val gityId: String,
    private val orderId: String,
    private val pServiceId: Int?,
    private val actionId: String,
    private val prepId: String,
    private val prepOnlineStatus: String,
    private val prepReviewsCount: Int,
    private val prepBadges: List<Any>,
    private val prepHasPhoto: Boolean,
    private val fromSection: FromSection,
    private val listingSorting: String?,
    private val listingPrepsCount: Int,
    private val listingPrepPosition: Int,
    private val prepHasGallery: Boolean
) : (ClickhouseEventParams) -> Unit {
    /**
     * Only pServiceId and listingSorting can be null. The other thirteen values are non-null, so
     * those fields are always set.
     */
    override fun invoke(params: ClickhouseEventParams) {
        params.zId = zId
        params.gityId = gityId
        params.orderId = orderId
        params.pServiceId = pServiceId
        // actionId is taken as a raw String here, whereas BannedPrepActionClickedParams derives it
        // from getApiValue().
        params.actionId = actionId
        params.prepId = prepId
        params.prepOnlineStatus = prepOnlineStatus
        params.prepReviewsCount = prepReviewsCount
        params.prepBadges = prepBadges
        params.prepHasPhoto = prepHasPhoto
        // The section's value goes to fromSectionValue, a different property from the fromSection
        // that the other listing events in this package write.
        params.fromSectionValue = fromSection.value
        params.listingSorting = listingSorting
        params.listingPrepsCount = listingPrepsCount
        params.listingPrepPosition = listingPrepPosition
        params.prepHasGallery = prepHasGallery
    }
}
