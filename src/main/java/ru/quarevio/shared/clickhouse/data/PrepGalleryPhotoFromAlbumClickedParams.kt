/*
 * Writes a photo-from-album click into a ClickhouseEventParams receiver. It sends the order,
 * location and prep details and the gallery type, then the album id, its photo count and the
 * position of the clicked photo.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepGalleryPhotoFromAlbumClickedParams(
    private val orderId: String,
    private val pServiceId: Int?,
    private val zId: String,
    private val gityId: String,
    private val prepId: String,
    private val prepOnlineStatus: String,
    private val prepReviewsCount: Int,
    private val prepHasPhoto: Boolean,
    private val prepBadges: List<String>,
    private val prepGalleryType: String,
    private val galleryAlbumId: Int,
    private val galleryAlbumPhotosCount: Int,
    private val galleryAlbumPhotoPosition: Int,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.pServiceId = pServiceId
        params.zId = zId
        params.gityId = gityId
        params.prepId = prepId
        params.prepOnlineStatus = prepOnlineStatus
        params.prepReviewsCount = prepReviewsCount
        params.prepHasPhoto = prepHasPhoto
        params.prepBadges = prepBadges
        params.prepGalleryType = prepGalleryType
        // The section is not a constructor argument. It is always FromSection.PREP_ALBUM's value,
        // so every instance reports the same section.
        params.fromSectionValue = FromSection.PREP_ALBUM.value
        params.galleryAlbumId = galleryAlbumId
        params.galleryAlbumPhotosCount = galleryAlbumPhotosCount
        // The position is passed through unchecked; nothing here keeps it within
        // galleryAlbumPhotosCount.
        params.galleryAlbumPhotoPosition = galleryAlbumPhotoPosition
    }
}
