/*
 * Checks picked file uris, registers the valid ones on the presenter, re-renders the details,
 * starts the upload and collects its result in the background. For each uri, a missing file info
 * skips it silently. An oversized file logs a failure event, shows an error and is skipped. Any
 * other file becomes a local UploadingFile, logs a success event and is added to presenter.files.
 * The surviving uri-to-type pairs form the upload map.
 */
package ru.quarevio.client.features.orderdetails.presentation

import java.util.UUID
import kotlinx.coroutines.launch
import ru.quarevio.OrderDetailsView
import ru.quarevio.UploadingFile
import ru.quarevio.ViewActions
import ru.quarevio.client.R
import ru.quarevio.client.repositories.orders.data.details.OrderDetailBlock
import ru.quarevio.client.repositories.orders.data.details.OrderDetails
import ru.quarevio.client.services.filesupload.data.FileType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

internal suspend fun uploadFiles(
    files: List<String>,
    presenter: OrderDetailsPresenter,
    fileType: FileType,
    filesBlock: OrderDetailBlock.FilesBlock,
    orderDetailsNonNull: OrderDetails
) {
    // toMap collapses duplicate uris into one upload entry, while presenter.files still gets one
    // UploadingFile for each occurrence.
    val filesToUpload = files.mapNotNull { uri ->
        val fileInfo = presenter.orderInteractor.getFileInfo(
            uri = uri,
            isImage = fileType == FileType.IMAGE
        ) ?: return@mapNotNull null
        // The check is strictly greater: with a 10 MB limit, a 10.0 MB file passes and a 10.5 MB
        // file fails.
        val err = if (fileInfo.sizeMb > filesBlock.maxFileSizeMB) {
            presenter.stringProvider.getString(
                resId = R.string.order_details_file_upload_error_file_size,
                fileInfo.name,
                filesBlock.maxFileSizeMB
            )
        } else {
            null
        }
        if (err != null) {
            presenter.clickhouseLogger.log(
                event = ClickhouseEvent.WizardUploadFileValidationFailed(
                    orderId = presenter.arguments.orderId,
                    reason = err,
                    fileType = presenter.toClickhouseFileType(fileType),
                    fileCount = null
                )
            )
            ViewActions.withView(presenter.view as OrderDetailsView?) {
                showError(err)
            }
            return@mapNotNull null
        } else {
            UploadingFile(
                id = -1,
                uri = uri,
                type = fileType,
                name = fileInfo.name,
                messageId = UUID.randomUUID().toString(),
                isLocal = true
            ).also {
                presenter.clickhouseLogger.log(
                    event = ClickhouseEvent.WizardUploadFileValidationSuccess(
                        orderId = presenter.arguments.orderId,
                        fileType = presenter.toClickhouseFileType(fileType),
                        fileCount = null
                    )
                )
                // The file is registered during mapping, before the render and the upload start.
                presenter.files.add(it)
            }.let {
                it.uri to it.type
            }
        }
    }.toMap()

    // With no valid files there is no render and no upload, and filesFrozen stays unchanged.
    if (filesToUpload.isEmpty()) {
        return
    }

    // --- render
    ViewActions.withView(presenter.view as OrderDetailsView?) {
        presenter.renderDetails(this, orderDetailsNonNull)
    }

    // --- upload
    val uploadId = presenter.orderInteractor.startUpload(
        orderId = presenter.arguments.orderId.toLong(),
        photoList = null,
        files = filesToUpload
    )
    // Frozen only after startUpload has returned an id.
    presenter.filesFrozen.set(true)
    // Runs in the presenter's scope, so uploadFiles returns without waiting for the upload result.
    presenter.scope.launch {
        collectUploadResult(presenter = presenter, uploadId = uploadId)
    }
}
