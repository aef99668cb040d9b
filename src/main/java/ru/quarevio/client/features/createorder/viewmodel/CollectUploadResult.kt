/*
 * Collects the upload states observed for uploadId into an UploadResultCollector, suspending until
 * that flow ends, and does nothing when observe returns null.
 */
package ru.quarevio.client.features.createorder.viewmodel

import ru.quarevio.android.wizard.api.objects.WizardFile

internal suspend fun CreateOrderViewModel.collectUploadResult(
    uploadId: String,
    files: Set<WizardFile>,
    orderId: Long,
) {
    uploadResults
        .observe(uploadId)
        ?.collect(UploadResultCollector(files, this, orderId))
}
