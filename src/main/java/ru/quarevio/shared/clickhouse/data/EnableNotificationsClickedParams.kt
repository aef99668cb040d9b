/*
 * Stateless singleton for the enable-notifications click; invoking it writes nothing.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object EnableNotificationsClickedParams : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = Unit
}
