package ru.quarevio

import android.content.Context
import ru.quarevio.client.services.filesupload.data.FileType

/** A file of an order (or of its wizard session) to upload. */
class FilesUploadRequest(
    val context: Context,
    val orderId: Long,
    val wizardSessionId: String?,
    val fileUri: String,
    val fileType: FileType,
)
