package ru.quarevio

import ru.quarevio.client.services.filesupload.data.FileType

/**
 * A file of the order details: one on the server, or one added here (id -1, [fileName] set) while it
 * uploads.
 */
data class UploadingFile(
    val id: Long,
    val path: String,
    val type: FileType,
    val name: String,
    val fileName: String?,
    val isLoading: Boolean = false,
    val hasError: Boolean = false,
    val isDeleted: Boolean = false,
)
