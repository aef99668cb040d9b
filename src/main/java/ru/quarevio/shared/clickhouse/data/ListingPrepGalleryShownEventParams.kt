/*
 * Copies a listing prep's context onto params: order and service ids, zId, gityId, and the listing
 * sorting and count. It also copies the prep's id, status, review count, photo flag and badges,
 * the caller-supplied gallery type, and the source section's value.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ListingPrepGalleryShownEventParams(
    private val orderId: String?,
    private val pServiceId: Int?,
    private val zId: String?,
    private val gityId: String?,
    private val listingSorting: String?,
    private val listingPrepsCount: Int,
    private val prepId: String?,
    private val prepOnlineStatus: String?,
    private val prepReviewsCount: Int,
    private val prepHasPhoto: Boolean,
    private val prepBadges: List<String?>?,
    private val prepGalleryType: String?,
    private val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {
    /**
     * Most values here are nullable and are written as null when absent. Only listingPrepsCount,
     * prepReviewsCount, prepHasPhoto and fromSection always carry a value.
     */
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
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
        // prepGalleryType comes from the caller here, whereas
        // ListingPrepShowFullGalleryClickedParams fixes it to a literal.
        params.prepGalleryType = prepGalleryType
        params.fromSection = fromSection.value
    }
}
