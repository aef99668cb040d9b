/*
 * Writes wizardMeta, and puts the rejected address into suggestValue, the field the failed-suggest
 * params use for the search text.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardYandexSuggestInvalidRadiusParams(private val wizardMeta: Map<String, Any?>?,
                                             private val address: String?
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
        params.suggestValue = address
    }
}
