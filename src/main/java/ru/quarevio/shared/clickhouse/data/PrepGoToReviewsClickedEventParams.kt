/*
 * Writes a go-to-reviews click into a ClickhouseEventParams receiver. It sends the prep, order and
 * section first, then the location ids, then the prep's status, review count, photo flag and
 * badges.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PrepGoToReviewsClickedEventParams(
  private val prepId: String,
  private val orderId: String?,
  private val fromSection: FromSection,
  private val zId: String?,
  private val pServiceId: Int?,
  private val gityId: String?,
  private val prepOnlineStatus: String?,
  private val prepReviewsCount: Int,
  private val prepHasPhoto: Boolean,
  private val prepBadges: List<String>?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.prepId = prepId
    builder.orderId = orderId
    builder.fromSection = fromSection.value

    builder.zId = zId
    builder.pServiceId = pServiceId
    builder.gityId = gityId

    // Here the online status goes to onlineStatus and the photo flag to hasPhoto, not to the
    // prep-prefixed fields that most other events set.
    builder.onlineStatus = prepOnlineStatus
    builder.prepReviewsCount = prepReviewsCount
    builder.hasPhoto = prepHasPhoto

    builder.prepBadges = prepBadges
  }
}
