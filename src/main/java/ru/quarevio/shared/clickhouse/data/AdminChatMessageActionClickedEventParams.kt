/*
 * Copies five nullable values captured at construction onto the ClickhouseEventParams passed to
 * invoke. A null argument is written as null and replaces any value the receiver already held.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AdminChatMessageActionClickedEventParams(
  private val orderId: String?,
  private val adminId: String?,
  private val messageActionType: String?,
  private val messageActionUrl: String?,
  private val messageActionWizardId: String?
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.orderId = orderId
    params.adminId = adminId
    params.messageActionType = messageActionType
    params.messageActionUrl = messageActionUrl
    params.messageActionWizardId = messageActionWizardId
  }
}
