/*
 * Records a preset cancel click by writing the order id into the ClickhouseEventParams receiver.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetCancelClickedEventParams(
  private val orderId: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
  }
}
