/*
 * Holds the values of a loaded reviews page and, when invoked as a function on a
 * ClickhouseEventParams builder, copies each one onto the matching builder property, so one
 * instance can fill any builder it is given.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PrepReviewsMoreLoadedEventSetter(
  private val prepId: String,
  private val onlineStatus: String?,
  private val prepReviewsCount: Int,
  private val hasPhoto: Boolean,
  private val orderId: String?,
  private val prepReviewsSorting: String?,
  private val pageNumber: Int,
  private val prepBadges: List<String>?,
  private val prepReviewsPserviceTag: Int?
) : (ClickhouseEventParams) -> Unit {
  /**
   * Nullable values are assigned as given, null included.
   */
  override fun invoke(builder: ClickhouseEventParams) {
    builder.prepId = prepId
    builder.onlineStatus = onlineStatus
    builder.prepReviewsCount = prepReviewsCount
    builder.hasPhoto = hasPhoto

    builder.orderId = orderId
    builder.prepReviewsSorting = prepReviewsSorting
    builder.pageNumber = pageNumber

    builder.prepBadges = prepBadges
    builder.prepReviewsPserviceTag = prepReviewsPserviceTag
  }
}
