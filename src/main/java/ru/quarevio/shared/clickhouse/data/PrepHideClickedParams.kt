/*
 * Copies the prep id, which must not be null, into a ClickhouseEventParams receiver on each
 * invoke. It also copies the nullable order and location ids and the prep's status, review count,
 * photo flag and badges. No section is written.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepHideClickedParams(
    private val prepId: String,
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
