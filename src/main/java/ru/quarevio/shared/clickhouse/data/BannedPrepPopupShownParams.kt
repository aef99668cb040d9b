/*
 * Copies prepId, orderId, prepOnlineStatus and the always-set prepHasPhoto and prepReviewsCount
 * onto the given params. These are the fields BannedPrepActionClickedParams writes, minus
 * actionId.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class BannedPrepPopupShownParams(
  private val prepId: String?,
  private val orderId: String?,
  private val prepHasPhoto: Boolean,
  private val prepOnlineStatus: String?,
  private val prepReviewsCount: Int
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.prepId = prepId
    params.orderId = orderId
    params.prepHasPhoto = prepHasPhoto
    params.prepOnlineStatus = prepOnlineStatus
    params.prepReviewsCount = prepReviewsCount
  }
}
