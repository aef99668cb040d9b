/*
 * Fits the app's FileUploader to the ChatFileUploader contract for one chat. File keys are treated
 * as URI strings, and a key is its own URL.
 */
package ru.quarevio

import android.net.Uri
import ru.quarevio.client.services.filesupload.data.FileType

/** One chat's attachments over the app's file uploads: each picked photo goes to this chat. */
class ChatFileUploaderImpl(private val uploader: FileUploader, private val chatId: String) : ChatFileUploader {
    override fun resolveUri(uri: Uri): String = uri.toString()

    /**
     * A key ending in "/photos/a.jpg" gives "a.jpg"; a key with no path segment keeps
     * previousFileName.
     */
    override fun getFileName(fileKey: String, previousFileName: String): String =
        Uri.parse(fileKey).lastPathSegment ?: previousFileName

    override fun getFileUrl(fileKey: String): String = fileKey

    /**
     * Uploads each key as a messenger photo of this chat and returns the last upload's result. An
     * empty map makes last() throw NoSuchElementException.
     */
    override fun uploadAttachment(profileId: Long, fileType: String?, files: Map<String, FileType>): String =
        files.keys.map { uploader.uploadMessengerPhoto(chatId, it) }.last()

    override fun uploadFile(profileId: Long, fileType: String?, files: Map<Uri, FileType>): String =
        uploadAttachment(profileId, fileType, files.mapKeys { it.key.toString() })

    override fun getFileUploadFlow(chatDbId: String) = uploader.getUploadFlow(chatDbId)
}
