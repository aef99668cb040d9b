/*
 * Copies just the prep id and the order id into the ClickhouseEventParams receiver each time it is
 * invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrepChatUploadPhotoSuccessParams(
    private val prepId: String,
    private val orderId: String,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.prepId = prepId
        params.orderId = orderId
    }
}
