/*
 * Copies an upload failure's error details, order id and file type onto params when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class FileUploadFailedParams(
    private val errorType: String?,
    private val errorMessage: String?,
    private val orderId: String?,
    private val fileType: FileType?,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.errorType = errorType
        params.errorMessage = errorMessage
        params.orderId = orderId
        // A null fileType writes null; otherwise its value is stored.
        params.fileType = fileType?.value
    }
}
