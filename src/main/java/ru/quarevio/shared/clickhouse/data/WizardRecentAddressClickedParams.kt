/*
 * Copies the wizard meta, the clicked recent address position and the section's value onto the
 * params; the position is stored as given, with no range check.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class WizardRecentAddressClickedParams(
    val wizardMeta: Map<String, Any?>,
    val clientRecentAddressPosition: Int,
    val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
        params.clientRecentAddressPosition = clientRecentAddressPosition
        params.fromSection = fromSection.value
    }
}
