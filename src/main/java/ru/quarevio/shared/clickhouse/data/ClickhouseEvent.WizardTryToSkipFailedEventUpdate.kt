/*
 * Acts as a one-argument function that writes the stored wizard metadata, possibly null, into the
 * given event params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardTryToSkipFailedEventUpdate(private val wizardMeta: Map<String, Any?>?) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.wizardMeta = wizardMeta
    }
}
