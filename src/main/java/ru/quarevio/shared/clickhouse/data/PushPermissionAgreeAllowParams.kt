/*
 * Implements Function1 directly, the same type as the function type, and writes the section value
 * onto the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class PushPermissionAgreeAllowParams(val fromSection: FromSection) :
    Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
