/*
 * Writes only the wizard meta map onto the params when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardLocationPermissionRequestedParams(
    val wizardMeta: Map<String, Any?>,
): Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
    }
}
