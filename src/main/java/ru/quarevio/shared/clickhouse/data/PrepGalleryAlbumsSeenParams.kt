/*
 * Fills a ClickhouseEventParams receiver with the order, location and prep fields, the caller's
 * section value, and then the number of gallery albums.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepGalleryAlbumsSeenParams(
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
    private val galleryAlbumsCount: Int,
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
        params.fromSectionValue = fromSection.value
        // Only a count is sent here, with no album id. The single-album shown event and the
        // photo-from-album click event both send an album id.
        params.galleryAlbumsCount = galleryAlbumsCount
    }
}
