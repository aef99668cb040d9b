/*
 * A singleton that returns Unit and leaves the given params unchanged.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object InitRemoteConfigSuccessLambda : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = Unit
}
