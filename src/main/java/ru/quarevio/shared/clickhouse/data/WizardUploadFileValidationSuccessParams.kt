/*
 * On invoke, sets the order id, the file type's value and the caller's wizard meta on the params,
 * the same three fields the upload-click params fill.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardUploadFileValidationSuccessParams(private val orderId: String?, private val fileType: FileType,
                                              private val wizardMeta: Map<String, Any?>?) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.fileType = fileType.value
        params.wizardMeta = wizardMeta
    }
}
