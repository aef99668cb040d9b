/*
 * Writes the chosen hide action's id and the wizard metadata map, whose values may be null, onto
 * ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

/**
 * Лямбда с параметрами, что прописать в [ClickhouseEventParams].
 */
internal class OrderHideFromPrepsClickedParams(
    private val action: OrderHideFromPrepsAction,
    private val wizardMeta: Map<String, Any?>
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        // Only action.id is stored, not the action object itself.
        params.hideFromPrepsAction = action.id
        params.wizardMeta = wizardMeta
    }
}
