/*
 * Stamps the order, admin and message-action type, URL and wizard values onto a
 * ClickhouseEventParams when invoked. All five fields are overwritten on every call, so a null
 * argument clears an earlier value.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class AdminChatMessageActionClickedEventLambda(
    val orderId: String?,
    val adminId: String?,
    val messageActionType: String?,
    val messageActionUrl: String?,
    val messageActionWizardId: String?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.adminId = adminId
        params.messageActionType = messageActionType
        params.messageActionUrl = messageActionUrl
        params.messageActionWizardId = messageActionWizardId
    }
}
