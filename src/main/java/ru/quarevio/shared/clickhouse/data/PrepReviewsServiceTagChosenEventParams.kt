/*
 * Fills a ClickhouseEventParams receiver when a reviews service tag is chosen. It sends the prep
 * details, the order, the sorting and the chosen tag, and the tag may be null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepReviewsServiceTagChosenEventParams(
    private val prepId: String,
    private val prepOnlineStatus: String,
    private val prepReviewsCount: Int,
    private val prepBadges: List<String>?,
    private val prepHasPhoto: Boolean,
    private val orderId: String?,
    private val prepReviewsSorting: String?,
    private val prepReviewsPserviceTag: Int?
): (ClickhouseEventParams) -> Unit {
    override fun invoke(param: ClickhouseEventParams) {
        param.prepId = prepId
        // prepOnlineStatus is non-null here, while the other review events take the status as
        // nullable.
        param.prepOnlineStatus = prepOnlineStatus
        param.prepReviewsCount = prepReviewsCount
        param.prepBadges = prepBadges
        param.prepHasPhoto = prepHasPhoto
        param.orderId = orderId
        param.prepReviewsSorting = prepReviewsSorting
        param.prepReviewsPserviceTag = prepReviewsPserviceTag
    }
}
