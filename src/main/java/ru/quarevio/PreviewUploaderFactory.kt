package ru.quarevio

import ru.quarevio.client.service.UploadPhotoService

/** Makes the upload of a previewed account photo. */
object PreviewUploaderFactory : UploadPhotoService.UploaderFactory {
    override fun create(upload: PhotoUpload): ApiRequest<Photo> = PhotoUploadRequest(null, upload.filePath)
}
