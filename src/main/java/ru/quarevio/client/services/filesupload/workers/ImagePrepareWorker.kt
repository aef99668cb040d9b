/*
 * Scales a source image down to a square size bound and, when the scaled copy's EXIF orientation
 * says it is turned, rotates it, then returns the prepared image path together with all of the
 * input data. Each URI made along the way is collected in undoEffectUris and written under
 * arg_temp_files_uri on both the success path and the catch path. Any exception after the source
 * URI is read is logged, classified and written into the failure data.
 */
package ru.quarevio.client.services.filesupload.workers

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import androidx.exifinterface.media.ExifInterface
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.quarevio.DependencyLocator
import ru.quarevio.FilesUploaderDependencies

internal class ImagePrepareWorker(
    context: Context, parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork() = withContext(Dispatchers.IO) {
        val dependencies = DependencyLocator
            .from(applicationContext)
            .get(FilesUploaderDependencies::class.java) as FilesUploaderDependencies
        val fileRepository = dependencies.fileRepository
        // A missing source URI fails at once with no output data, unlike the catch path below,
        // which fills in the error keys.
        val sourceImageUri = inputData.getString("arg_source_image_uri")?.toUri() ?: return@withContext Result.failure()
        val outputData = Data.Builder().putAll(inputData)

        // One value bounds both width and height; when the key is absent the bound is 4096.
        val imageSize = inputData.getInt("arg_image_size", DEFAULT_SIZE)

        val undoEffectUris = mutableListOf<String>()
        try {
            var preparedImageUri: Uri? = fileRepository.scaleImage(sourceImageUri, imageSize, imageSize)
            // The scaled URI is recorded at once, so a throw while reading EXIF or rotating still
            // reports this file in the failure data.
            undoEffectUris.add(preparedImageUri.toString())

            // Rotation in degrees read from the EXIF orientation of the scaled image
            val exifOrientation = try {
                applicationContext
                    .contentResolver
                    .openInputStream(preparedImageUri)
                    ?.use {
                        // Only the three pure rotation tags map to degrees; mirrored or transposed
                        // orientations fall through to ROTATION_0 and leave the image as it is.
                        when (ExifInterface(it).getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL
                        )) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> ROTATION_90
                            ExifInterface.ORIENTATION_ROTATE_180 -> ROTATION_180
                            ExifInterface.ORIENTATION_ROTATE_270 -> ROTATION_270
                            else -> ROTATION_0
                        }
                    } ?: ROTATION_0
            } catch (e: IOException) {
                ROTATION_0
            } catch (e: SecurityException) {
                ROTATION_0
            }

            if (exifOrientation != ROTATION_0) {
                // For example, ORIENTATION_ROTATE_90 calls rotateImage(uri, 90), and the list then
                // holds two URIs: the scaled one and the rotated one.
                preparedImageUri = fileRepository.rotateImage(preparedImageUri, exifOrientation)
                undoEffectUris.add(preparedImageUri.toString())
            }

            // Only the path part is stored here, while arg_temp_files_uri holds full URI strings.
            outputData.putString("arg_prepared_image_uri", preparedImageUri?.path)
            outputData.putStringArray("arg_temp_files_uri", undoEffectUris.toTypedArray())

            Result.success(outputData.build())
        } catch (e: Exception) {
            val errorHandler = dependencies.errorHandler
            errorHandler.log(e)
            outputData.putString("arg_error_type", errorHandler.classify(e).name)
            outputData.putString("arg_error_message", e.message.orEmpty())
            outputData.putStringArray("arg_temp_files_uri", undoEffectUris.toTypedArray())
            Result.failure(outputData.build())
        }
    }

    companion object {
        private const val DEFAULT_SIZE = 4096
        private const val ROTATION_0 = 0
        private const val ROTATION_90 = 90
        private const val ROTATION_180 = 180
        private const val ROTATION_270 = 270
    }
}
