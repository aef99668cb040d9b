/*
 * On invoke, writes the wizard meta and the located latitude and longitude onto the event params;
 * the coordinates are strings and may be null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardUseMyLocationSuccessParams(private val wizardMeta: Map<String, Any?>?,
                                       private val latitude: String?, private val longitude: String?
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
        params.latitude = latitude
        params.longitude = longitude
    }
}
