/*
 * Writes an upload click's order id, its file type's value and the given wizard meta onto the
 * event params passed to invoke, replacing whatever those fields held.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardUploadFileClickedParams(private val orderId: String?, private val fileType: FileType,
                                    private val wizardMeta: Map<String, Any?>?) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.fileType = fileType.value
        params.wizardMeta = wizardMeta
    }
}
