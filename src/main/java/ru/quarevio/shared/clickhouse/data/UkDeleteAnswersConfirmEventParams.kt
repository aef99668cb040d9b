/*
 * Copies the wizard meta map onto the params; no other field is set.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class UkDeleteAnswersConfirmEventParams(
    val wizardMeta: Map<String, Any?>
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
    }
}
