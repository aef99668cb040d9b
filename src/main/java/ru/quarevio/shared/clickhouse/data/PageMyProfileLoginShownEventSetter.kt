/*
 * Public singleton whose invoke adds no fields to ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

object PageMyProfileLoginShownEventSetter : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        // ignore
    }

}
