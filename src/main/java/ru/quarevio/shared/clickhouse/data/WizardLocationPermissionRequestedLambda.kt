/*
 * When invoked, sets only the wizardMeta field of a ClickhouseEventParams to the map captured at
 * construction. That map's values may be null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

private class WizardLocationPermissionRequestedLambda(
    val wizardMeta: Map<String, Any?>,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
    }
}
