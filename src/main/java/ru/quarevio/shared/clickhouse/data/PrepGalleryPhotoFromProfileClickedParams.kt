/*
 * Copies a photo-from-profile click into a ClickhouseEventParams receiver. Most of the ids, the
 * status, the badges and the gallery type are nullable and are written as given.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepGalleryPhotoFromProfileClickedParams(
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
    private val galleryPhotoPosition: Int,
    private val galleryPhotosCount: Int
) : (ClickhouseEventParams) -> Unit {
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
        // Unlike the album variant, the section comes from the caller and is written to
        // fromSection rather than fromSectionValue.
        p1.fromSection = fromSection.value
        // The position and the photo count are plain Ints, so they are always set even when every
        // id above is null.
        p1.galleryPhotoPosition = galleryPhotoPosition
        p1.galleryPhotosCount = galleryPhotosCount
    }
}
