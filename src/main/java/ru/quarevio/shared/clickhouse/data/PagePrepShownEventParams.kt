/*
 * Fills a ClickhouseEventParams receiver with the prep, location and order fields of a prep-shown
 * page. It is a function object, so an instance can be passed wherever a (ClickhouseEventParams)
 * -> Unit is expected, and each call writes the values captured at construction.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PagePrepShownEventParams(
    private val prepId: String,
    private val prepOnlineStatus: String,
    private val prepReviewsCount: Int,
    private val prepBadges: List<String>,
    private val prepHasPhoto: Boolean,
    private val zId: String,
    private val gityId: String,
    private val orderId: String,
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.prepId = prepId
        params.prepOnlineStatus = prepOnlineStatus
        params.prepReviewsCount = prepReviewsCount
        params.prepBadges = prepBadges
        params.prepHasPhoto = prepHasPhoto
        params.zId = zId
        params.gityId = gityId
        params.orderId = orderId
        params.fromSection = fromSection.value
        // eventContext repeats prepId, so the same id is sent in two fields. The section is sent
        // as fromSection.value, not as the enum.
        params.eventContext = prepId
    }

}
