/*
 * Copies thirteen values about a prep card in a listing onto params. They are zId, gityId, the
 * order and service ids, the listing sorting, count and position, and the prep's id, online
 * status, review count, badges, photo flag and gallery flag.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ListingPrepCardClickedEventParams(
    private val zId: String,
    private val gityId: String,
    private val orderId: String,
    private val pServiceId: Int?,
    private val listingSorting: String,
    private val listingPrepsCount: Int,
    private val prepId: String,
    private val prepOnlineStatus: String,
    private val prepReviewsCount: Int,
    private val prepBadges: List<Any>,
    private val prepHasPhoto: Boolean,
    private val listingPrepPosition: Int,
    private val prepHasGallery: Boolean
) : (ClickhouseEventParams) -> Unit {
    /**
     * Only pServiceId is nullable, so it is the only field this call can set to null. Every other
     * value is non-null and always overwrites the receiver's field.
     */
    override fun invoke(params: ClickhouseEventParams) {
        params.zId = zId
        params.gityId = gityId
        params.orderId = orderId
        params.pServiceId = pServiceId
        params.listingSorting = listingSorting
        params.listingPrepsCount = listingPrepsCount
        params.prepId = prepId
        params.prepOnlineStatus = prepOnlineStatus
        params.prepReviewsCount = prepReviewsCount
        // prepBadges is typed List<Any> here, while the gallery and reviews events pass a
        // List<String?>? that may be null.
        params.prepBadges = prepBadges
        params.prepHasPhoto = prepHasPhoto
        params.listingPrepPosition = listingPrepPosition
        params.prepHasGallery = prepHasGallery
    }
}
