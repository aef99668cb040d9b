package ru.quarevio

import ru.quarevio.client.services.filesupload.data.FileType

/** Uploads files to an order in the background; the returned id names the upload. */
interface FileUploader {
    fun uploadFilesByPath(id: Long, key: String?, files: Map<String, FileType>): String
}
