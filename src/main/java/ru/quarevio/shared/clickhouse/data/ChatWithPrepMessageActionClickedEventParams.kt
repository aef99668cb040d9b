/*
 * Writes the order and prep ids plus the message action's type, URL and wizard id onto the given
 * params. The field set matches AdminChatMessageActionClickedEventParams, except that prepId takes
 * the place of adminId.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ChatWithPrepMessageActionClickedEventParams(
    val orderId: String?,
    val prepId: String?,
    val messageActionType: String?,
    val messageActionUrl: String?,
    val messageActionWizardId: String?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.prepId = prepId
        params.messageActionType = messageActionType
        params.messageActionUrl = messageActionUrl
        params.messageActionWizardId = messageActionWizardId
    }
}
