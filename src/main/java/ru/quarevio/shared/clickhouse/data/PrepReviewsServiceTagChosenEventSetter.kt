/*
 * Holds the values for a service tag choice on a reviews screen and writes them onto a
 * ClickhouseEventParams builder whenever it is invoked as a function.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PrepReviewsServiceTagChosenEventSetter(
  private val prepId: String,
  private val prepOnlineStatus: String?,
  private val prepReviewsCount: Int,
  private val prepBadges: List<String>?,
  private val prepHasPhoto: Boolean,
  private val orderId: String?,
  private val prepReviewsSorting: String?,
  private val prepReviewsPserviceTag: Int?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.prepId = prepId
    // Constructor names here carry a prep prefix but map to the builder's onlineStatus and
    // hasPhoto properties.
    builder.onlineStatus = prepOnlineStatus
    builder.prepReviewsCount = prepReviewsCount
    builder.prepBadges = prepBadges
    builder.hasPhoto = prepHasPhoto

    builder.orderId = orderId
    builder.prepReviewsSorting = prepReviewsSorting
    builder.prepReviewsPserviceTag = prepReviewsPserviceTag
  }
}
