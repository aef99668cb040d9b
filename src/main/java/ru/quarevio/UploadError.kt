package ru.quarevio

import ru.quarevio.shared.errortracker.data.ErrorType

/** Why an upload failed: the send of a document (with the error's kind) or an image's preparation. */
sealed class UploadError {
    data class Document(val message: String, val errorType: ErrorType) : UploadError()

    data class Image(val message: String?) : UploadError()
}
