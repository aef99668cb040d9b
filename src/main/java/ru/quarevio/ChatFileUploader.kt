package ru.quarevio

import android.net.Uri
import kotlinx.coroutines.flow.Flow
import ru.quarevio.client.services.filesupload.data.FileType

/** A chat's attachments: resolves picked files, uploads them and follows each upload by its id. */
interface ChatFileUploader {
    fun resolveUri(uri: Uri): String
    fun getFileName(fileKey: String, previousFileName: String): String
    fun getFileUrl(fileKey: String): String
    fun uploadAttachment(profileId: Long, fileType: String?, files: Map<String, FileType>): String
    fun uploadFile(profileId: Long, fileType: String?, files: Map<Uri, FileType>): String
    fun getFileUploadFlow(chatDbId: String): Flow<*>?
}
