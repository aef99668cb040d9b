package ru.quarevio

import android.content.Context
import android.net.Uri
import androidx.exifinterface.media.ExifInterface

/** The photo upload service's file helpers. */
object CommandUtils {
    /** The photo's turn in degrees by its EXIF orientation; 0 when it can't be read. */
    @JvmStatic
    fun getRotation(uri: Uri, context: Context): Int = runCatching {
        context.contentResolver.openInputStream(uri)?.use {
            when (ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        }
    }.getOrNull() ?: 0

    /** A file's path, or for content a copy's in the cache folder; null if it can't be read. */
    @JvmStatic
    fun getFilePath(uri: Uri, context: Context): String? =
        if (uri.scheme == null || uri.scheme == "file") uri.path else TempFiles.copyToTempFile(uri, context)

    @JvmStatic
    fun isEmptyList(list: List<*>?): Boolean = list.isNullOrEmpty()
}
