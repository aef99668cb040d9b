/*
 * Holds an order id, a prep id and three message-action fields (type, url, wizard id), and writes
 * all five into the ClickhouseEventParams passed to invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ChatWithPrepMessageActionClickedEventSetter(
    private val orderId: String?,
    private val prepId: String?,
    private val messageActionType: String?,
    private val messageActionUrl: String?,
    private val messageActionWizardId: String?,
) : (ClickhouseEventParams) -> Unit {
    /**
     * Each value is assigned exactly as given, nulls included, with no checks or defaults applied
     * here.
     */
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.prepId = prepId
        params.messageActionType = messageActionType
        params.messageActionUrl = messageActionUrl
        params.messageActionWizardId = messageActionWizardId
    }
}
