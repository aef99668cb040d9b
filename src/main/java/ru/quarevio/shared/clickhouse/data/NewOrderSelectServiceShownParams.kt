/*
 * Carries no data: invoke is empty, and the companion instance lets callers share a single object.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class NewOrderSelectServiceShownParams : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        // no params
    }

    companion object {
        val instance = NewOrderSelectServiceShownParams()
    }
}
