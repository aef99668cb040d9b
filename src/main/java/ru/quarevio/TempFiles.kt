package ru.quarevio

import android.content.Context
import android.net.Uri
import java.io.File

object TempFiles {
    /** Copies the file into the app's cache folder and returns the copy's path, or null if it can't be read. */
    fun copyToTempFile(uri: Uri, context: Context): String? = runCatching {
        val file = File.createTempFile("upload", null, context.cacheDir)
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.path
    }.getOrNull()
}
