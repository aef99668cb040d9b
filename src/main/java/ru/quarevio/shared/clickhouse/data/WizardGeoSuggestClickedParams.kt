/*
 * Copies the wizard meta, the geo suggest type's value, the answer id and the answer value onto
 * the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class WizardGeoSuggestClickedParams(
    val wizardMeta: Map<String, Any?>,
    val geoSuggestType: GeoSuggestType,
    val wizardAnswerId: Int?,
    val wizardAnswerValue: String?,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
        params.geoSuggestType = geoSuggestType.value
        // The Int id becomes a string, 42 becoming "42"; null stays null through the safe call.
        params.wizardAnswerId = wizardAnswerId?.toString()
        params.wizardAnswerValue = wizardAnswerValue
    }
}
