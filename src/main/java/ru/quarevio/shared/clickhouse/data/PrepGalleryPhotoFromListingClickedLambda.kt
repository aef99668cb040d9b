/*
 * Captures the context of a tap on a gallery photo shown in a listing and, when invoked, copies it
 * onto the ClickhouseEventParams passed in. Because the class implements the function type
 * (ClickhouseEventParams) -> Unit, it can be handed to any code that expects such a
 * parameter-filling block. It holds only its constructor values, so invoking it again writes the
 * same values again.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepGalleryPhotoFromListingClickedLambda(
    private val orderId: String?,
    private val pServiceId: Int?,
    private val zId: String?,
    private val gityId: String?,
    private val prepId: String?,
    private val prepOnlineStatus: String?,
    private val prepReviewsCount: Int,
    private val prepHasPhoto: Boolean,
    private val prepBadges: List<String>?,
    private val prepGalleryType: String?,
    private val fromSection: FromSection,
    private val listingSorting: String?,
    private val listingPrepsCount: Int,
    private val listingPrepPosition: Int,
    private val galleryPhotoPosition: Int,
    private val galleryPhotosCount: Int
) : (ClickhouseEventParams) -> Unit {
    /**
     * Overwrites each field named below on p1; any field of p1 not named here keeps whatever value
     * it already had.
     */
    override fun invoke(p1: ClickhouseEventParams) {
        p1.orderId = orderId
        p1.pServiceId = pServiceId
        p1.zId = zId
        p1.gityId = gityId
        p1.prepId = prepId
        p1.prepOnlineStatus = prepOnlineStatus
        p1.prepReviewsCount = prepReviewsCount
        p1.prepHasPhoto = prepHasPhoto
        p1.prepBadges = prepBadges
        p1.prepGalleryType = prepGalleryType
        // Only the enum's value is written, not the enum itself.
        p1.fromSection = fromSection.value
        p1.listingSorting = listingSorting
        p1.listingPrepsCount = listingPrepsCount
        p1.listingPrepPosition = listingPrepPosition
        p1.galleryPhotoPosition = galleryPhotoPosition
        p1.galleryPhotosCount = galleryPhotosCount
    }
}
