/*
 * Fills a ClickhouseEventParams receiver for a gallery-shown event with the order, location and
 * prep fields, the gallery type and the section value. pServiceId is the only nullable argument.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepGalleryShownEventParams(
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
    private val fromSection: FromSection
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
        // The section goes to fromSection here, while the album events write fromSectionValue.
        // Keep the target field of each event when copying lines between these classes.
        params.fromSection = fromSection.value
    }

}
