/*
 * Applies upload state events to the presenter's shared files list. A success or error event finds
 * the matching entry by its upload id, replaces it at the same position with updated fields, logs
 * an analytics event and then re-renders the view from the details given at construction. Finished
 * unfreezes the file list, and progress events are ignored.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.FlowCollector
import ru.quarevio.UploadState
import ru.quarevio.ViewActions
import ru.quarevio.client.repositories.orders.data.details.OrderDetails
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class UploadEventCollector(
        private val presenter: OrderDetailsPresenter,
        private val details: OrderDetails,
    ) : FlowCollector<UploadState> {

    override suspend fun emit(value: UploadState) {
        when (value) {
            is UploadState.Success -> {
                // The event's upload id is converted to a string before it is compared with the
                // stored one.
                val index = presenter.files.indexOfFirst { it.uploadId == value.uploadId.toString() }
                // An unknown upload id makes emit return early, so nothing is logged or rendered
                // for that event.
                if (index == -1) return
                val updated = presenter.files.removeAt(index).copy(
                    id = value.id,
                    fileType = value.fileType,
                    isUploading = false,
                    isError = false,
                )
                // The uploaded file is re-inserted only if no entry with the same id is listed yet
                val existing = presenter.files.firstOrNull { it.id == updated.id }
                // Example: the list is [X uploading as "7", Y with id 42]. A success for upload 7
                // with id 42 removes X and keeps only Y, so no duplicate appears.
                if (existing == null) presenter.files.add(index, updated)
                presenter.clickhouseLogger.log(
                    ClickhouseEvent.WizardUploadFileSuccess(
                        orderId = presenter.arguments.orderId,
                        fileType = presenter.toClickhouseFileType(updated.fileType),
                    ),
                )
                ViewActions.runOn(presenter.view, UploadSuccessRenderAction(presenter, details))
            }

            is UploadState.Error -> {
                val index = presenter.files.indexOfFirst { it.uploadId == value.uploadId.toString() }
                if (index == -1) return
                val updated = presenter.files.removeAt(index).copy(
                    isError = true,
                    isRetrying = false,
                )
                // Unlike the success branch, a failed entry is always put back at its old index,
                // so it stays listed as an error.
                presenter.files.add(index, updated)
                presenter.clickhouseLogger.log(
                    ClickhouseEvent.WizardUploadFileError(
                        errorMessage = value.error.details().message(),
                        errorCode = value.error.code(),
                        orderId = presenter.arguments.orderId,
                        fileType = presenter.toClickhouseFileType(updated.fileType),
                    ),
                )
                ViewActions.runOn(presenter.view, UploadErrorRenderAction(presenter, details))
            }

            is UploadState.Finished -> {
                // Within this collector, only this branch clears filesFrozen, and it runs even if
                // an earlier event matched no entry.
                presenter.filesFrozen.set(false)
            }

            is UploadState.InProgress -> Unit
        }
    }
}
