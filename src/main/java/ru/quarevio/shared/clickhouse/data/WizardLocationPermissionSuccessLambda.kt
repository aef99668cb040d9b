/*
 * Carries only wizard metadata and, when invoked, assigns that map to the wizardMeta field of a
 * ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

private class WizardLocationPermissionSuccessLambda(
    val wizardMeta: Map<String, Any?>,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
    }
}
