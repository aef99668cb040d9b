/*
 * Maps each wizard file's parsed URL to its FileType, passes the map to fileUploader.upload for
 * the order and session, then collects the upload result against the original file set.
 */
package ru.quarevio.client.features.createorder.viewmodel

import android.net.Uri
import ru.quarevio.android.wizard.api.objects.WizardFile
import ru.quarevio.client.services.filesupload.data.FileType

internal suspend fun CreateOrderViewModel.uploadOrderFiles(
    files: Set<WizardFile>,
    orderId: Long,
    wizardSession: String,
) {
    // associateBy keeps the last value for each key, so files with the same URL become one entry
    // with the later file's type.
    files.associateBy({ Uri.parse(it.url) }) {
        FileType.fromApiValue(it.fileType.apiValue)
    }.let {
        fileUploader.upload(
            orderId = orderId,
            wizardSession = wizardSession,
            fileUriToTypeMap = it)
    }.collectUploadResult(
        sentFiles = files,
        orderId = orderId
    )
}
