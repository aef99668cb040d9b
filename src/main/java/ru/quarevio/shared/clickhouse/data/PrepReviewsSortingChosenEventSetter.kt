/*
 * Holds the values for a sorting choice on a reviews screen and, when invoked as a function,
 * assigns each to the matching ClickhouseEventParams builder property.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PrepReviewsSortingChosenEventSetter(
  private val prepId: String,
  private val prepReviewsCount: Int,
  private val orderId: String?,
  private val prepReviewsSorting: String?,
  private val onlineStatus: String?,
  private val hasPhoto: Boolean,
  private val prepBadges: List<String>?,
  private val prepReviewsPserviceTag: Int?
) : (ClickhouseEventParams) -> Unit {
  /**
   * Nullable arguments such as orderId and prepBadges are assigned as given, null included.
   */
  override fun invoke(builder: ClickhouseEventParams) {
    builder.prepId = prepId
    builder.prepReviewsCount = prepReviewsCount
    builder.orderId = orderId
    builder.prepReviewsSorting = prepReviewsSorting
    builder.onlineStatus = onlineStatus
    builder.hasPhoto = hasPhoto
    builder.prepBadges = prepBadges
    builder.prepReviewsPserviceTag = prepReviewsPserviceTag
  }
}
