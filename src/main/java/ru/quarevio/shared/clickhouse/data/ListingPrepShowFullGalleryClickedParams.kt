/*
 * Writes the same listing and prep fields as ListingPrepGalleryShownEventParams. The difference is
 * that the gallery type is not a constructor argument but is fixed inside invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ListingPrepShowFullGalleryClickedParams(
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
    private val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {
    /**
     * Nullable ids, sorting, status and badges are written as null when absent; the counts, the
     * photo flag and the section are always set.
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
        // Every invocation sets prepGalleryType to the literal "work_photos", overwriting any
        // gallery type already on params.
        params.prepGalleryType = "work_photos"
        params.fromSection = fromSection.value
    }
}
