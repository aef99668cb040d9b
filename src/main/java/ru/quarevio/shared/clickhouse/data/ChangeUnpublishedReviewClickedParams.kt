/*
 * Writes orderId and prepId, either of which may be null, onto the ClickhouseEventParams passed to
 * invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ChangeUnpublishedReviewClickedParams(
  private val orderId: String?,
  private val prepId: String?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
    params.prepId = prepId
  }
}
