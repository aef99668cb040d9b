/*
 * Holds prep and listing details and, when invoked, writes every captured field onto the passed
 * ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ListingPrepGoToReviewsClickedParams(
    private val prepId: String,
    private val orderId: String,
    private val fromSection: FromSection,
    private val zId: String,
    private val pServiceId: Int?,
    private val gityId: String,
    private val listingSorting: String,
    private val listingPrepsCount: Int,
    private val prepOnlineStatus: String,
    private val prepReviewsCount: Int,
    private val prepHasPhoto: Boolean,
    private val prepBadges: List<Any>
) : (ClickhouseEventParams) -> Unit {
    /**
     * The order of these assignments does not matter, since each statement sets a different field.
     */
    override fun invoke(params: ClickhouseEventParams) {
        params.prepId = prepId
        params.orderId = orderId
        // FromSection contributes only its apiValue, stored in fromSectionValue.
        params.fromSectionValue = fromSection.apiValue
        params.zId = zId
        // A null pServiceId is written through unchanged, replacing any value params already held.
        params.pServiceId = pServiceId
        params.gityId = gityId
        params.listingSorting = listingSorting
        params.listingPrepsCount = listingPrepsCount
        params.prepOnlineStatus = prepOnlineStatus
        params.prepReviewsCount = prepReviewsCount
        params.prepHasPhoto = prepHasPhoto
        params.prepBadges = prepBadges
    }
}
