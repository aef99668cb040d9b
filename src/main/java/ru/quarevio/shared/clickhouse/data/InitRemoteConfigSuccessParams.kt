/*
 * A stateless singleton whose invoke leaves the given ClickhouseEventParams unchanged, because
 * this event sets no parameters.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

object InitRemoteConfigSuccessParams : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = params.run {
        // параметров нет
    }
}
