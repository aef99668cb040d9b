/*
 * It marks the permission request as coming from the fixed order section and writes no other
 * param.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PushPermissionRequestedAction : (ClickhouseEventParams) -> Unit {

    private val fromSection: FromSection = FromSection.ORDER

    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
