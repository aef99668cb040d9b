package ru.quarevio

import android.net.Uri

/** The files the client attached on this device, and the copies made of them before an upload. */
interface FileRepository {
    fun isDownloaded(url: String): Boolean

    /** A copy of the image no larger than width x height. */
    fun scaleImage(uri: Uri, width: Int, height: Int): Uri

    /** A copy of the image turned by degrees. */
    fun rotateImage(uri: Uri?, degrees: Int): Uri

    fun deleteFiles(paths: List<String>)

    /** The name and size of the file at the address, or null when it can't be read. */
    fun getFileInfo(uri: String, isImage: Boolean): FileInfo?
}
