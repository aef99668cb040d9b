/*
 * Singleton function whose invoke leaves the given ClickhouseEventParams untouched.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

object AppMovedToBackgroundLambda : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
    }
}
