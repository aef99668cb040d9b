/*
 * Holds wizard metadata and coordinates, and each time it is invoked it copies all three onto the
 * given ClickhouseEventParams, overwriting any values already there.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardUseMyLocationSuccessLambda(
    private val wizardMeta: Map<String, EventParam>,
    private val latitude: String,
    private val longitude: String,
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
        params.latitude = latitude
        params.longitude = longitude
    }
}
