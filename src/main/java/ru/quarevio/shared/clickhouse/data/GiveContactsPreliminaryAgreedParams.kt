/*
 * Copies the value property of the captured FromSection into fromSectionValue of the
 * ClickhouseEventParams passed to invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class GiveContactsPreliminaryAgreedParams(
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.fromSectionValue = fromSection.value
    }
}
