/*
 * Fills event params for a failed upload with the error type's API value, the message, the order
 * id and the file type's value.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class WizardUploadFileErrorParams(private val errorType: ErrorType, private val errorMessage: String?,
                                  private val orderId: String?, private val fileType: FileType) : Function1<ClickhouseEventParams, Unit> {
    /**
     * Never assigned, so invoke always writes null into the params' wizardMeta.
     */
    private val wizardMeta: Map<String, Any?>? = null
    override fun invoke(params: ClickhouseEventParams) {
        params.errorType = errorType.apiValue
        params.errorMessage = errorMessage
        params.orderId = orderId
        params.fileType = fileType.value
        params.wizardMeta = wizardMeta
    }
}
