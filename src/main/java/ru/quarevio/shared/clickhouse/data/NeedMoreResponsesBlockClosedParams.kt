/*
 * Copies the order id, zId, gityId and the optional pServiceId into ClickhouseEventParams; only
 * pServiceId may be null, and the three ids are required.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class NeedMoreResponsesBlockClosedParams(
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
