package ru.quarevio

import android.net.Uri
import kotlinx.coroutines.flow.Flow
import ru.quarevio.client.services.filesupload.data.FileType

/** Uploads files to an order, a chat or the account in the background; the returned id names the upload. */
interface FileUploader {
    fun uploadFilesByPath(id: Long, key: String?, files: Map<String, FileType>): String

    fun uploadDocuments(orderId: Long, wizardSessionId: String?, documents: Map<Uri, FileType>): String

    fun uploadMessengerPhoto(chatId: String, sourceImageUri: String): String

    fun uploadAccountPhoto(sourceImageUri: String): String

    fun uploadAccountPhotoFromUri(uri: Uri): String

    /** The states of the upload with this id, while this process runs. */
    fun getUploadFlow(id: String): Flow<UploadState>?
}
