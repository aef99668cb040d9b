/*
 * Holds one listing card's data and writes it onto a ClickhouseEventParams when invoked. Every
 * value except pServiceId is non-null, so pServiceId is the only field this can clear to null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ListingPrepCardSeenEventParams(
    private val zId: String,
    private val gityId: String,
    private val orderId: String,
    private val pServiceId: Int?,
    private val listingSorting: String,
    private val listingPrepsCount: Int,
    private val prepId: String,
    private val prepOnlineStatus: String,
    private val prepReviewsCount: Int,
    private val prepBadges: List<Any>,
    private val prepHasPhoto: Boolean,
    private val listingPrepPosition: Int,
    private val prepHasGallery: Boolean
) : (ClickhouseEventParams) -> Unit {
    /**
     * Sets the same thirteen fields as the card-clicked event, plus seenPrepId last.
     */
    override fun invoke(params: ClickhouseEventParams) {
        params.zId = zId
        params.gityId = gityId
        params.orderId = orderId
        // A null pServiceId overwrites any service id already set on params.
        params.pServiceId = pServiceId
        params.listingSorting = listingSorting
        params.listingPrepsCount = listingPrepsCount
        params.prepId = prepId
        params.prepOnlineStatus = prepOnlineStatus
        params.prepReviewsCount = prepReviewsCount
        // prepBadges is a List<Any>, assigned as-is with no element conversion.
        params.prepBadges = prepBadges
        params.prepHasPhoto = prepHasPhoto
        // The position is copied unchanged, with no range check here.
        params.listingPrepPosition = listingPrepPosition
        params.prepHasGallery = prepHasGallery
        // prepId is written twice, once as prepId above and again here as seenPrepId.
        params.seenPrepId = prepId
    }
}
