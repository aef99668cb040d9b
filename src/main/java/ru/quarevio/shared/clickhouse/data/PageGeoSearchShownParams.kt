/*
 * Passes the wizard metadata map, which is non-null but has nullable values, straight into
 * ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageGeoSearchShownParams(
    private val wizardMeta: Map<String, Any?>
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
    }
}
