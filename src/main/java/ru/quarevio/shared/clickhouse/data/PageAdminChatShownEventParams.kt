package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

/**
 * Лямбда с параметрами, что прописать в [ClickhouseEventParams].
 */
internal class PageAdminChatShownEventParams(
    private val orderId: String?
) : (ClickhouseEventParams) -> Unit {
    /**
     * Only orderId is set, and it may be null.
     */
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
