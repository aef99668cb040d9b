/*
 * Writes twelve listing and prep values onto params. They are the same listing and prep fields the
 * gallery events carry, without any gallery type.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ListingPrepGoToReviewsClickedEventParams(
    private val prepId: String?,
    private val orderId: String?,
    private val fromSection: FromSection,
    private val zId: String?,
    private val pServiceId: Int?,
    private val gityId: String?,
    private val listingSorting: String?,
    private val listingPrepsCount: Int,
    private val prepOnlineStatus: String?,
    private val prepReviewsCount: Int,
    private val prepHasPhoto: Boolean,
    private val prepBadges: List<String?>?,
) : (ClickhouseEventParams) -> Unit {
    /**
     * Assignments follow constructor order, starting with prepId. Nullable ids, strings and badges
     * pass through as null, while fromSection, listingPrepsCount, prepReviewsCount and
     * prepHasPhoto always carry a value.
     */
    override fun invoke(params: ClickhouseEventParams) {
        params.prepId = prepId
        params.orderId = orderId
        // fromSection is converted through its value property before being stored, as in the other
        // section-aware events.
        params.fromSection = fromSection.value
        params.zId = zId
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
