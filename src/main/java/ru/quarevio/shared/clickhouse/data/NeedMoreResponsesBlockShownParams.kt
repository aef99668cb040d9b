/*
 * Sets the same four fields as the block-closed event, written on invoke: the required order id,
 * zId and gityId, and a nullable pServiceId.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class NeedMoreResponsesBlockShownParams(
  private val orderId: String,
  private val zId: String,
  private val gityId: String,
  private val pServiceId: Int?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
    params.zId = zId
    params.gityId = gityId
    params.pServiceId = pServiceId
  }
}
