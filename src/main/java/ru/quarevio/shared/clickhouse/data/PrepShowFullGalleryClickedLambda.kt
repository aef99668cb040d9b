/*
 * Fills a ClickhouseEventParams with a prep's details when the full gallery is opened, acting as a
 * (ClickhouseEventParams) -> Unit block.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepShowFullGalleryClickedLambda(
    private val orderId: String?,
    private val pServiceId: Int?,
    private val zId: String?,
    private val gityId: String?,
    private val prepId: String?,
    private val prepOnlineStatus: String?,
    private val prepReviewsCount: Int,
    private val prepHasPhoto: Boolean,
    private val prepBadges: List<String>?
) : (ClickhouseEventParams) -> Unit {

    /**
     * The section is fixed to PAGE_PREP rather than passed in, so every instance reports the prep
     * page as its source.
     */
    private val fromSection = FromSection.PAGE_PREP

    override fun invoke(param: ClickhouseEventParams) {
        param.orderId = orderId
        param.pServiceId = pServiceId
        param.zId = zId
        param.gityId = gityId
        param.prepId = prepId
        param.prepOnlineStatus = prepOnlineStatus
        param.prepReviewsCount = prepReviewsCount
        param.prepHasPhoto = prepHasPhoto
        param.prepBadges = prepBadges
        // The gallery type is a constant here, whereas the other gallery events take it from the
        // caller.
        param.prepGalleryType = "work_photos"
        param.fromSection = fromSection.value
    }
}
