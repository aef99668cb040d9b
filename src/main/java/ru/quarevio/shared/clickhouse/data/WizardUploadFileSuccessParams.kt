/*
 * Records a finished upload by writing the order id and the file type's value onto the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardUploadFileSuccessParams(private val orderId: String?, private val fileType: FileType) : Function1<ClickhouseEventParams, Unit> {
    /**
     * Always null here, so invoke sets the params' wizardMeta to null.
     */
    private val wizardMeta: Map<String, Any?>? = null
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.fileType = fileType.value
        params.wizardMeta = wizardMeta
    }
}
