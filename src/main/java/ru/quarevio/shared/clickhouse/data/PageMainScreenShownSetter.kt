/*
 * Singleton setter whose invocation changes nothing in the given ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object PageMainScreenShownSetter : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        // ignore
    }

}
