/*
 * Coroutine worker that uploads one prepared image through the BotoUploader it gets from
 * DependencyLocator and reports the outcome in its output Data. The callback-based upload is
 * turned into a suspend call with suspendCancellableCoroutine. UploadCallback resumes it with the
 * photo or the error, and cancelling the worker cancels the upload subscription. Output starts as
 * a copy of the input, so chained work sees the original keys plus either the result URI or the
 * error type and message.
 */
package ru.quarevio.client.services.filesupload.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.BotoUploader
import ru.quarevio.FileUploadCallback
import ru.quarevio.DependencyLocator
import ru.quarevio.FilesUploaderDependencies
import ru.quarevio.PhotoUploadRequest
import ru.quarevio.UploadedPhoto

class AccountPhotoSendWorker(
    private val context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        val dependencyLocator = DependencyLocator.from(applicationContext)
        val filesUploaderDependencies: FilesUploaderDependencies =
            dependencyLocator.get(FilesUploaderDependencies::class.java) as FilesUploaderDependencies
        val botoUploader: BotoUploader = filesUploaderDependencies.uploader
        val outcomeData = Data.Builder()
        // Later puts with an existing key overwrite the copied input value.
        outcomeData.putAll(inputData)

        // Without an image URI the worker fails at once and its output is the unchanged input.
        val preparedImageUri = inputData.getString("arg_prepared_image_uri") ?: return Result.failure(inputData)
        return try {
            val uploadedPhoto: UploadedPhoto = suspendCancellableCoroutine { cont ->
                val subscription = botoUploader.upload(
                    PhotoUploadRequest(context, preparedImageUri),
                    UploadCallback(cont = cont)
                )
                // Releases the uploader's subscription when the coroutine is cancelled before a
                // callback arrives.
                cont.invokeOnCancellation {
                    subscription.cancel()
                }
            }
            outcomeData.putString("arg_result_file_uri", uploadedPhoto.uri.toString())

            Result.success(outcomeData.build())
        } catch (exc: CancellationException) {
            throw exc
        } catch (exc: Exception) {
            val errorHandler = filesUploaderDependencies.errorHandler
            errorHandler.log(exc)
            // The classified type is stored by enum name; a null message becomes an empty string.
            val exceptionType = errorHandler.classify(exc)
            outcomeData.putString("arg_error_type", exceptionType.name)
            outcomeData.putString("arg_error_message", exc.message ?: "")
            Result.failure(outcomeData.build())
        }
    }

    private class UploadCallback(private val cont: CancellableContinuation<UploadedPhoto>) : FileUploadCallback {
        override fun onSuccess(data: Any?) = cont.resume(data as UploadedPhoto)
        override fun onError(t: Throwable) = cont.resumeWithException(t)
    }

    companion object {
    }
}
