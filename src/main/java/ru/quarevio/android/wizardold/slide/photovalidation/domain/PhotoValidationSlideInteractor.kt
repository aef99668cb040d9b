/*
 * Supplies the image work behind a photo-validation slide: reading EXIF rotation and pixel bounds
 * through the content resolver, sizing a preview, creating a target file for the camera or crop
 * screen, and sending a photo for server validation. validatePhoto copies the content URI into a
 * local temp JPEG and uploads it with the wizard parameters. It deletes that copy in both upload
 * callbacks and reports the outcome to the listener from viewRef. getScaledSize builds on
 * getExifRotation and getImageSize, and createUploadItem turns a validated URI into a question
 * answer.
 */
package ru.quarevio.android.wizardold.slide.photovalidation.domain

import android.content.ContentResolver
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import org.joda.time.DateTime
import org.json.JSONObject
import ru.quarevio.BasePhotoInteractor
import ru.quarevio.ErrorHandler
import ru.quarevio.NetworkProviderApi
import ru.quarevio.PhotoUploadResultParser
import ru.quarevio.PhotoValidationInteractor
import ru.quarevio.PhotoValidationListener
import ru.quarevio.QuestionResponse
import ru.quarevio.ResponseItem
import ru.quarevio.ViewProvider
import ru.quarevio.android.wizardold.objects.WizardParams
import ru.quarevio.android.wizardold.objects.Question
import ru.quarevio.android.wizardold.objects.utils.WizardDateFormat

class PhotoValidationSlideInteractor(
  private val viewRef: ViewProvider<PhotoValidationListener>,
  private val contentResolver: ContentResolver,
  private val context: Context,
  private val uploader: NetworkProviderApi,
  private val errorReporter: ErrorHandler?,
  private val validationRequest: WizardParams,
) : BasePhotoInteractor<PhotoValidationListener>(viewRef, contentResolver),
  PhotoValidationInteractor {

  /**
   * Maps the EXIF orientation tag to clockwise degrees. Only the three plain rotations count, so
   * mirrored or transposed orientations, a missing tag, a null stream or a read error all give 0,
   * and errors go to errorReporter.
   */
  override fun getExifRotation(uri: Uri): Int {
    return try {
      val uriInputStream = contentResolver.openInputStream(uri)
      if (uriInputStream != null) {
        val orientation = uriInputStream.use {
          ExifInterface(it).getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
          )
        }

        when (orientation) {
          ExifInterface.ORIENTATION_ROTATE_90 -> 90
          ExifInterface.ORIENTATION_ROTATE_180 -> 180
          ExifInterface.ORIENTATION_ROTATE_270 -> 270
          else -> 0
        }
      } else {
        0
      }
    } catch (e: Exception) {
      errorReporter?.handle(e)
      0
    }
  }

  override fun validatePhoto(questionId: String, uri: Uri) {
    // The upload takes a file path, so the content behind uri is first copied in 1024-byte chunks
    // into a temp JPEG in the default temp directory. A null stream leaves fileName null, which is
    // reported as a failure.
    val fileName =
      contentResolver.openInputStream(uri)?.use { inputStream ->
        val file = File.createTempFile("temp_", ".jpg")
        try {
          FileOutputStream(file).use { out ->

            var read: Int
            val bytes = ByteArray(1024)
            read = inputStream.read(bytes)
            while (read > 0) {
              out.write(bytes, 0, read)
              read = inputStream.read(bytes)
            }
            inputStream.close()
            out.close()
          }
        } catch (e: Exception) {
          // A failed copy removes the partial file before the exception is rethrown.
          file.delete()
          throw e
        }
        file.absolutePath
      }
    if (fileName != null) {
      // Every wizard parameter pair is nested under a single "input" object in the request body.
      val params =
        JSONObject().apply {
            put(
              "input",
              JSONObject().apply {
                validationRequest.values.forEach { (key, value) -> put(key, value) }
              },
            )
          }
      // Both callbacks delete the temp copy first. A parsed false result becomes an
      // IllegalStateException, so the listener handles every failure the same way.
      uploader.upload(
        params,
        fileName,
        PhotoUploadResultParser()::parse,
        {
          File(fileName).delete()
          if (it) {
            viewRef.get().onPhotoValidationSucceeded()
          } else {
            viewRef.get().onPhotoValidationFailed(IllegalStateException("Photo validation failed"))
          }
        },
        {
          File(fileName).delete()
          viewRef.get().onPhotoValidationFailed(it)
        },
      )
    } else {
      viewRef.get().onPhotoValidationFailed(
        IllegalStateException("Failed to create temp file for uri $uri.")
      )
    }
  }

  /**
   * Fixes the height at maxSize and derives the width from the aspect ratio, swapping sides for 90
   * and 270 degrees. For a 4000x3000 image and maxSize 1000, ratio 0.75 gives (1333, 1000)
   * unrotated and (750, 1000) at 90. An unreadable image reports (-1, -1), so the ratio is 1 and
   * the result is square.
   */
  override fun getScaledSize(uri: Uri, maxSize: Int): Pair<Int, Int> {
    val rotation = getExifRotation(uri)
    val (width, height) = getImageSize(uri)
    val ratio = height / width.toDouble()

    val result = (if (rotation == 0 || rotation == 180) maxSize / ratio else maxSize * ratio).toInt()

    return Pair(result, maxSize)
  }

  override fun getImageSize(uri: Uri): Pair<Int, Int> {
    val `is` = try {
      contentResolver.openInputStream(uri)
    } catch (e: FileNotFoundException) {
      return Pair(-1, -1)
    }
    val options = BitmapFactory.Options()
    // Only the header is parsed, so no bitmap memory is allocated and the bounds arrive in
    // outWidth and outHeight.
    options.inJustDecodeBounds = true

    BitmapFactory.decodeStream(`is`, null, options)

    `is`?.close()
    return Pair(options.outWidth, options.outHeight)
  }

  override fun createTempImageUri(): Uri? {
    val fileName = DateTime().toString(WizardDateFormat.IMG_FORMAT.toFormatter())
    // Prefers app-specific external storage when it is mounted, otherwise the internal cache.
    val cacheDir =
      if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
      } else {
        context.cacheDir
      }
    // createTempFile adds a unique suffix to the timestamp prefix. A null directory yields a null
    // URI. The camera or crop app is handed the file provider's content address for it.
    val file = cacheDir?.let { File.createTempFile(fileName, ".jpg", it) }
    // The authority must match a FileProvider declared for this package, or getUriForFile throws.
    return file?.let { FileProvider.getUriForFile(context, context.packageName + ".fileprovider", it) }
  }

  /**
   * A null uri gives no response, so nothing is stored as an answer.
   */
  override fun createUploadItem(uri: Uri?, question: Question): QuestionResponse? {
    return uri?.let {
      QuestionResponse(
        question.id,
        listOf(ResponseItem(value = uri.toString())),
        true,
      )
    }
  }
}
