/*
 * Assigns the given wizard meta map to the params' wizardMeta field when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class UkDeleteAnswersPopupShownEventParams(
    val wizardMeta: Map<String, Any?>
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
    }
}
