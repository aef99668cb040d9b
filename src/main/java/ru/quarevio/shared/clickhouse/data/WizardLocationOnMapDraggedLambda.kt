/*
 * When invoked, writes the wizard metadata and a coordinate pair onto a ClickhouseEventParams.
 * Latitude and longitude arrive as strings and are passed on without parsing or range checks.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

private class WizardLocationOnMapDraggedLambda(
    val wizardMeta: Map<String, Any?>,
    val latitude: String,
    val longitude: String,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
        params.latitude = latitude
        params.longitude = longitude
    }
}
