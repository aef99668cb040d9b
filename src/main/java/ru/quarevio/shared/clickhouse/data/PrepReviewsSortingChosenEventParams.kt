/*
 * Copies a reviews-sorting choice into a ClickhouseEventParams receiver. It sends the prep id,
 * review count, order, the chosen sorting, the status, the photo flag, the badges and the service
 * tag.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepReviewsSortingChosenEventParams(
    private val prepId: String?,
    private val prepReviewsCount: Int,
    private val orderId: String?,
    private val prepReviewsSorting: String?,
    private val onlineStatus: String?,
    private val hasPhoto: Boolean,
    private val prepBadges: List<String>?,
    private val prepReviewsPserviceTag: Int?
): (ClickhouseEventParams) -> Unit {
  override fun invoke(p1: ClickhouseEventParams) {
    // Among the review events, prepId is nullable only in this one, so a null id is written as is.
    p1.prepId = prepId
    p1.prepReviewsCount = prepReviewsCount
    p1.orderId = orderId
    p1.prepReviewsSorting = prepReviewsSorting
    p1.prepOnlineStatus = onlineStatus
    p1.prepHasPhoto = hasPhoto
    p1.prepBadges = prepBadges
    p1.prepReviewsPserviceTag = prepReviewsPserviceTag
  }
}
