/*
 * Captures a prep's details for a go-to-reviews click and copies them onto a ClickhouseEventParams
 * when invoked, acting as a (ClickhouseEventParams) -> Unit block.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepGoToReviewsClickedEventLambda(
    private val prepId: String?,
    private val orderId: String?,
    private val zId: String?,
    private val pServiceId: Int?,
    private val gityId: String?,
    private val prepOnlineStatus: String?,
    private val prepReviewsCount: Int,
    private val prepHasPhoto: Boolean,
    private val prepBadges: List<String>?
): (ClickhouseEventParams) -> Unit {

    /**
     * The section is not a constructor argument, so this event always reports
     * FromSection.PAGE_PREP.
     */
    private val fromSection = FromSection.PAGE_PREP

    override fun invoke(param: ClickhouseEventParams) {
        param.prepId = prepId
        param.orderId = orderId
        param.fromSection = fromSection.value
        param.zId = zId
        param.pServiceId = pServiceId
        param.gityId = gityId
        param.prepOnlineStatus = prepOnlineStatus
        param.prepReviewsCount = prepReviewsCount
        param.prepHasPhoto = prepHasPhoto
        // This event never sets prepGalleryType.
        param.prepBadges = prepBadges
    }
}
