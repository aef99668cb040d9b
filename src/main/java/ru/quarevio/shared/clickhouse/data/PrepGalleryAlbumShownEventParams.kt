/*
 * Writes the context of a shown gallery album into a ClickhouseEventParams receiver. This covers
 * the order, service, location and prep details, the section value, and the album id with its
 * photo count.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepGalleryAlbumShownEventParams(
    private val orderId: String,
    private val pServiceId: Int?,
    private val zId: String,
    private val gityId: String,
    private val prepId: String,
    private val prepOnlineStatus: String,
    private val prepReviewsCount: Int,
    private val prepHasPhoto: Boolean,
    private val prepBadges: List<String>,
    private val fromSection: FromSection,
    private val galleryAlbumId: Int,
    private val galleryAlbumPhotosCount: Int,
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
        // The section comes from the caller here. The photo-from-album click event, by contrast,
        // fixes it to PREP_ALBUM.
        params.fromSectionValue = fromSection.value
        params.galleryAlbumId = galleryAlbumId
        params.galleryAlbumPhotosCount = galleryAlbumPhotosCount
    }
}
