/*
 * A singleton event payload whose invoke writes no fields.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object PageMyOrdersShownEventParams : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = Unit
}
