/*
 * Copies prepId, orderId, the photo flag, the online status and the review count onto the given
 * params, then stores the chosen BannedPrepAction as actionId.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class BannedPrepActionClickedParams(
  private val prepId: String?,
  private val orderId: String?,
  private val prepHasPhoto: Boolean,
  private val prepOnlineStatus: String?,
  private val prepReviewsCount: Int,
  private val action: BannedPrepAction
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.prepId = prepId
    params.orderId = orderId
    params.prepHasPhoto = prepHasPhoto
    params.prepOnlineStatus = prepOnlineStatus
    params.prepReviewsCount = prepReviewsCount
    // actionId receives the value returned by getApiValue(), not the action object itself.
    params.actionId = action.getApiValue()
  }
}
