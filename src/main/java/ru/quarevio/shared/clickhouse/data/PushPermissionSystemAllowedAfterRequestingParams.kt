/*
 * Copies the section's value onto the params; Function1 here is the same type as
 * (ClickhouseEventParams) -> Unit.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PushPermissionSystemAllowedAfterRequestingParams(val fromSection: FromSection):
    Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
