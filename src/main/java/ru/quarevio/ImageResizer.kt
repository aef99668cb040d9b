package ru.quarevio

import android.net.Uri
import java.io.IOException

/** Makes the resized and turned copies of photos before they are sent. */
interface ImageResizer {
    @Throws(IOException::class)
    fun resize(uri: Uri, width: Int, height: Int): Uri

    @Throws(IOException::class)
    fun rotate(uri: Uri, degrees: Int): Uri?
}
