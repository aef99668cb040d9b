/*
 * Stateless singleton that fits wherever a params setter is expected but sets no fields.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object PageMyOrdersShownEventSetter : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        // ignore
    }

}
