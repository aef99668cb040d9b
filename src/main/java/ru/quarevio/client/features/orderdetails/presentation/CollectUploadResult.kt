/*
 * Feeds one upload's event flow into UploadEventCollector and returns quietly if the details or
 * the flow are missing.
 */
package ru.quarevio.client.features.orderdetails.presentation

internal suspend fun collectUploadResult(presenter: OrderDetailsPresenter, uploadId: String) {
    val details = presenter.details ?: return
    val flow = presenter.orderInteractor.observeUpload(uploadId) ?: return
    flow.collect(UploadEventCollector(presenter, details))
}
