/*
 * Captures listing and prep details and, when invoked, copies all thirteen of them onto a
 * ClickhouseEventParams instance in one pass, changing it in place.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ListingPrepGalleryShownParams(
    private val orderId: String,
    private val pServiceId: Int?,
    private val zId: String,
    private val gityId: String,
    private val listingSorting: String,
    private val listingPrepsCount: Int,
    private val prepId: String,
    private val prepOnlineStatus: String,
    private val prepReviewsCount: Int,
    private val prepHasPhoto: Boolean,
    private val prepBadges: List<Any>,
    private val prepGalleryType: String,
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        // pServiceId is nullable and is copied as is, so a null here replaces any earlier value in
        // params.
        params.pServiceId = pServiceId
        params.zId = zId
        params.gityId = gityId
        params.listingSorting = listingSorting
        params.listingPrepsCount = listingPrepsCount
        params.prepId = prepId
        params.prepOnlineStatus = prepOnlineStatus
        params.prepReviewsCount = prepReviewsCount
        params.prepHasPhoto = prepHasPhoto
        params.prepBadges = prepBadges
        params.prepGalleryType = prepGalleryType
        // FromSection is not copied whole; only its apiValue property is written to
        // fromSectionValue.
        params.fromSectionValue = fromSection.apiValue
    }
}
