/*
 * Singleton that sets no fields, so the event carries no extra params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object ProfileEmailChangeClickedParams : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {}
}
