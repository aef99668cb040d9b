/*
 * Copies the values captured at construction onto a ClickhouseEventParams builder when invoked as
 * a function, filling the reviews-seen fields.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PrepReviewsSeenEventSetter(
  private val prepId: String,
  private val prepReviewsCount: Int,
  private val orderId: String?,
  private val prepReviewsSorting: String?,
  private val prepHasPhoto: Boolean,
  private val prepReviewsPserviceTag: Int?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.prepId = prepId
    builder.prepReviewsCount = prepReviewsCount
    builder.orderId = orderId
    builder.prepReviewsSorting = prepReviewsSorting
    // The constructor's prepHasPhoto lands in the builder's hasPhoto property.
    builder.hasPhoto = prepHasPhoto
    builder.prepReviewsPserviceTag = prepReviewsPserviceTag
  }
}
