/*
 * Copies the order id and optional file type onto params for a successful upload.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class FileUploadedParams(
    private val orderId: String?,
    private val fileType: FileType?,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        // A null fileType is written as null.
        params.fileType = fileType?.value
    }
}
