/*
 * Records a failed suggest search: invoke sets wizardMeta and puts the typed search value into the
 * params' suggestValue field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardYandexSuggestFailedParams(private val wizardMeta: Map<String, Any?>?,
                                      private val suggestSearchValue: String?
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
        params.suggestValue = suggestSearchValue
    }
}
