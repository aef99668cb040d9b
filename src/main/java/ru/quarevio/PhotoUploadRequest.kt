package ru.quarevio

import android.content.Context
import java.io.IOException

/**
 * A photo to upload: the prepared account photo of the upload workers, or a photo the upload
 * service queues for an order (-1 for none, then it is the account's).
 */
class PhotoUploadRequest(val context: Context?, val fileUri: String, private val orderId: Long = -1) : ApiRequest<Photo>() {

    constructor(upload: PhotoUpload) : this(null, upload.filePath, upload.orderId)

    override fun execute(): Photo = (sender ?: throw IOException("No sender for $fileUri")).uploadPhoto(fileUri, orderId)
}
