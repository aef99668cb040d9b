/*
 * Copies a nullable tag, section and wizard meta onto the params; a null section becomes null
 * through the safe call, and a null tag or meta is assigned unchanged.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardTagClickedParams(private val wizardTag: String?, private val fromSection: FromSection?,
                             private val wizardMeta: Map<String, Any?>?) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardTag = wizardTag
        params.fromSection = fromSection?.value
        params.wizardMeta = wizardMeta
    }
}
