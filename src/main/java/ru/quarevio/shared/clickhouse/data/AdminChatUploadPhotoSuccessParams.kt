/*
 * Writes the stored orderId, null included, onto whatever ClickhouseEventParams is passed to
 * invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AdminChatUploadPhotoSuccessParams(private val orderId: String?) :
  (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
  }
}
