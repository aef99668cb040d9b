/*
 * Assigns the wizard meta map to the params and sets nothing else.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardLocationPermissionSuccessParams(
    val wizardMeta: Map<String, Any?>,
): Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
    }
}
