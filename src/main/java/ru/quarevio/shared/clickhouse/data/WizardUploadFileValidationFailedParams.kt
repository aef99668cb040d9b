/*
 * On invoke, writes a failed validation's order id, error message, file type value and wizard meta
 * onto the params; a null order id, message or meta is written as null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardUploadFileValidationFailedParams(private val orderId: String?, private val errorMessage: String?,
                                             private val fileType: FileType, private val wizardMeta: Map<String, Any?>?) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.errorMessage = errorMessage
        params.fileType = fileType.value
        params.wizardMeta = wizardMeta
    }
}
