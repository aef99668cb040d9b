/*
 * Invoking it sets the given ClickhouseEventParams' orderId to this object's orderId, null
 * included.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class AppPushReplySentLambda(val orderId: String?) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
