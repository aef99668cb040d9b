/*
 * Sets only wizardMeta on the params; here the map is non-null and a public property.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardUseMyLocationClickedParams(
    val wizardMeta: Map<String, Any?>,
): Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
    }
}
