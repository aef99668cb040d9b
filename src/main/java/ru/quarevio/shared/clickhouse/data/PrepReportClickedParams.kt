/*
 * Writes the same nine fields as the hide-click event into a ClickhouseEventParams receiver,
 * except that prepId may be null here too. Every value is passed through without checks, and no
 * section is set.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepReportClickedParams(
    private val prepId: String?,
    private val orderId: String?,
    private val zId: String?,
    private val gityId: String?,
    private val pServiceId: Int?,
    private val prepOnlineStatus: String?,
    private val prepReviewsCount: Int,
    private val prepHasPhoto: Boolean,
    private val prepBadges: List<String>?
): (ClickhouseEventParams) -> Unit {
    override fun invoke(param: ClickhouseEventParams) {
        param.prepId = prepId
        param.orderId = orderId
        param.zId = zId
        param.gityId = gityId
        param.pServiceId = pServiceId
        param.prepOnlineStatus = prepOnlineStatus
        param.prepReviewsCount = prepReviewsCount
        param.prepHasPhoto = prepHasPhoto
        param.prepBadges = prepBadges
    }
}
