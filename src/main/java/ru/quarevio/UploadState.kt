package ru.quarevio

import android.net.Uri

/** The state of one upload that FilesUploaderImpl runs through WorkManager. */
sealed class UploadState {
    object Idle : UploadState()

    /** One source file reached the server, which stored it under [id] at [uri]. */
    data class Uploaded(val source: Uri, val id: Int, val uri: String) : UploadState()

    data class Failed(val source: Uri, val error: UploadError) : UploadState()

    /** Every file of the upload is sent. */
    object Done : UploadState()
}
