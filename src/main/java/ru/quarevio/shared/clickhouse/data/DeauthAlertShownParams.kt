/*
 * A singleton whose invoke is an expression body returning Unit, so the given params is ignored.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object DeauthAlertShownParams : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = Unit
}
