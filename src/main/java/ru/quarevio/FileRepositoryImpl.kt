/*
 * Reads images through the content resolver and writes scaled or rotated copies as new JPEG temp
 * files in the cache folder, returning their file URIs. resize and rotate only delegate to
 * scaleImage and rotateImage. getFileInfo reads local paths directly and asks the content resolver
 * about any other address.
 */
package ru.quarevio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.IOException

/** Keeps the prepared copies of images in the app's cache folder. */
class FileRepositoryImpl(private val context: Context) : FileRepository, ImageResizer {

    /**
     * A file or content scheme counts as already on the device.
     */
    override fun isDownloaded(url: String) = Uri.parse(url).scheme in setOf("file", "content")

    override fun scaleImage(uri: Uri, width: Int, height: Int): Uri {
        val source = decode(uri)
        // The scale is capped at 1, so images only shrink. For example, 4000x3000 into 1000x1000
        // gives a scale of 0.25, which makes 1000x750; maxOf keeps each side at least one pixel.
        val scale = minOf(1f, width.toFloat() / source.width, height.toFloat() / source.height)
        return save(Bitmap.createScaledBitmap(source, maxOf(1, (source.width * scale).toInt()), maxOf(1, (source.height * scale).toInt()), true))
    }

    override fun rotateImage(uri: Uri?, degrees: Int): Uri {
        // A null URI fails with the same IOException type as an unreadable image.
        val source = decode(uri ?: throw IOException("No image to rotate"))
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return save(Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true))
    }

    override fun resize(uri: Uri, width: Int, height: Int) = scaleImage(uri, width, height)

    override fun rotate(uri: Uri, degrees: Int) = rotateImage(uri, degrees)

    override fun deleteFiles(paths: List<String>) {
        paths.forEach { File(it).delete() }
    }

    override fun getFileInfo(uri: String, isImage: Boolean): FileInfo? {
        val address = Uri.parse(uri)
        // A file scheme or no scheme means a plain path; when the URI has no path, the whole
        // string is used as the path.
        if (address.scheme == "file" || address.scheme == null) {
            val file = File(address.path ?: uri)
            // Size is bytes divided by 1024*1024, so 1572864 bytes gives 1.5; a directory or a
            // missing file gives null.
            return if (file.isFile) FileInfo(file.name, file.length() / BYTES_IN_MB) else null
        }
        return context.contentResolver.query(address, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use {
            // Null when the cursor is null or has no row; a null display name falls back to the
            // URI's last path segment.
            if (it.moveToFirst()) FileInfo(it.getString(0) ?: address.lastPathSegment.orEmpty(), it.getLong(1) / BYTES_IN_MB) else null
        }
    }

    private fun decode(uri: Uri): Bitmap =
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: throw IOException("Cannot read the image $uri")

    private fun save(bitmap: Bitmap): Uri {
        // Each call creates a new, uniquely named file under cacheDir and writes the image into it
        // at JPEG quality 90.
        val file = File.createTempFile("upload", ".jpg", context.cacheDir)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    private companion object {
        const val BYTES_IN_MB = 1024.0 * 1024.0
    }
}
