/*
 * Fills a ClickhouseEventParams receiver for a profile action click. It sends the location, order,
 * action and prep fields, the section value and the gallery flag.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PrepProfileActionClickedEventParams(
  private val zId: String,
  private val gityId: String,
  private val orderId: String,
  private val actionId: String,
  private val prepId: String,
  private val prepOnlineStatus: String?,
  private val prepReviewsCount: Int,
  private val prepBadges: List<String>?,
  private val prepHasPhoto: Boolean,
  private val fromSection: FromSection,
  private val hasGallery: Boolean,
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(builder: ClickhouseEventParams) {
    builder.zId = zId
    builder.gityId = gityId
    builder.orderId = orderId

    builder.actionId = actionId
    builder.prepId = prepId
    builder.onlineStatus = prepOnlineStatus
    builder.prepReviewsCount = prepReviewsCount
    builder.prepBadges = prepBadges
    builder.hasPhoto = prepHasPhoto
    builder.fromSection = fromSection.value
    builder.hasGallery = hasGallery

    // deliveryKey joins actionId and prepId with a comma, so "CHAT" and "15" give "CHAT,15". The
    // actionId is written as passed, with no mapping step.
    builder.deliveryKey = "$actionId,$prepId"
  }
}
