/*
 * It sets the section to the fixed order value, so unlike the after-requesting action, the caller
 * cannot choose it.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PushPermissionAgreeAllowAction : (ClickhouseEventParams) -> Unit {

    private val fromSection: FromSection = FromSection.ORDER

    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
