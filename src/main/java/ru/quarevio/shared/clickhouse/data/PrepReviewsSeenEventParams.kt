/*
 * Writes a reviews-seen event into a ClickhouseEventParams receiver: the prep id, review count,
 * order, sorting, photo flag and service tag. Unlike the other review events shown, it sends no
 * online status and no badges.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepReviewsSeenEventParams(
    private val prepId: String,
    private val prepReviewsCount: Int,
    private val orderId: String?,
    private val prepReviewsSorting: String?,
    private val prepHasPhoto: Boolean,
    private val prepReviewsPserviceTag: Int?
): (ClickhouseEventParams) -> Unit {
    override fun invoke(param: ClickhouseEventParams) {
        param.prepId = prepId
        param.prepReviewsCount = prepReviewsCount
        param.orderId = orderId
        param.prepReviewsSorting = prepReviewsSorting
        param.prepHasPhoto = prepHasPhoto
        param.prepReviewsPserviceTag = prepReviewsPserviceTag
    }
}
