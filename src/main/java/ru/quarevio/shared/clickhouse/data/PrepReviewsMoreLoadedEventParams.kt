/*
 * Fills a ClickhouseEventParams receiver when more reviews are loaded. It sends the prep details,
 * the order, the current sorting, the page number, the badges and prepReviewsPserviceTag.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepReviewsMoreLoadedEventParams(
    private val prepId: String,
    private val onlineStatus: String?,
    private val prepReviewsCount: Int,
    private val hasPhoto: Boolean,
    private val orderId: String?,
    private val prepReviewsSorting: String?,
    private val pageNumber: Int,
    private val prepBadges: List<String>?,
    private val prepReviewsPserviceTag: Int?
): (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.prepId = prepId
        // The constructor's onlineStatus and hasPhoto are written to the prep-prefixed receiver
        // fields. pageNumber is a non-null Int here, unlike in the full-prices event.
        params.prepOnlineStatus = onlineStatus
        params.prepReviewsCount = prepReviewsCount
        params.prepHasPhoto = hasPhoto
        params.orderId = orderId
        params.prepReviewsSorting = prepReviewsSorting
        params.pageNumber = pageNumber
        params.prepBadges = prepBadges
        params.prepReviewsPserviceTag = prepReviewsPserviceTag
    }
}
