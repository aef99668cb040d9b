/*
 * Copies the wizard meta and the count of recent addresses onto the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class WizardRecentAddressesShownParams(
    val wizardMeta: Map<String, Any?>,
    val recentAddressesCount: Int,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
        params.recentAddressesCount = recentAddressesCount
    }
}
