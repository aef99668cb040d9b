package ru.quarevio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import java.io.File
import java.io.IOException

/** Keeps the prepared copies of images in the app's cache folder. */
class FileRepositoryImpl(private val context: Context) : FileRepository {

    override fun isDownloaded(url: String) = Uri.parse(url).scheme in setOf("file", "content")

    override fun scaleImage(uri: Uri, width: Int, height: Int): Uri {
        val source = decode(uri)
        val scale = minOf(1f, width.toFloat() / source.width, height.toFloat() / source.height)
        return save(Bitmap.createScaledBitmap(source, maxOf(1, (source.width * scale).toInt()), maxOf(1, (source.height * scale).toInt()), true))
    }

    override fun rotateImage(uri: Uri?, degrees: Int): Uri {
        val source = decode(uri ?: throw IOException("No image to rotate"))
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return save(Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true))
    }

    override fun deleteFiles(paths: List<String>) {
        paths.forEach { File(it).delete() }
    }

    private fun decode(uri: Uri): Bitmap =
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: throw IOException("Cannot read the image $uri")

    private fun save(bitmap: Bitmap): Uri {
        val file = File.createTempFile("upload", ".jpg", context.cacheDir)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }
}
