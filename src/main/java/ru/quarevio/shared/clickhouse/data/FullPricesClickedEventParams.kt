/*
 * Fills a caller-supplied ClickhouseEventParams with prep, order and listing details when a
 * full-prices click is reported. The class is itself a function of ClickhouseEventParams, so the
 * caller creates the params object and this only assigns fields.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams
import ru.quarevio.ListingInfo

internal class FullPricesClickedEventParams(
    private val prepId: String?,
    private val orderId: String?,
    private val fromSection: FromSection,
    private val zId: String?,
    private val pServiceId: Int?,
    private val gityId: String?,
    private val prepOnlineStatus: String?,
    private val prepReviewsCount: Int,
    private val prepHasPhoto: Boolean,
    private val prepBadges: List<String?>?,
    private val listingInfo: ListingInfo?,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.prepId = prepId
        params.orderId = orderId
        // fromSection is kept as a FromSection and only its value reaches the params.
        params.fromSection = fromSection.value
        params.zId = zId
        params.pServiceId = pServiceId
        params.gityId = gityId
        params.prepOnlineStatus = prepOnlineStatus
        params.prepReviewsCount = prepReviewsCount
        params.prepHasPhoto = prepHasPhoto
        params.prepBadges = prepBadges
        // A null listingInfo sets both listing fields to null rather than leaving them unchanged.
        params.listingSorting = listingInfo?.sorting
        params.listingPrepsCount = listingInfo?.prepsCount
    }
}
