/*
 * Copies a chosen photo to a temporary file and uploads it to a chat through the injected
 * uploader, suspending until the uploader's callback answers. UploadResultListener bridges that
 * callback into a cancellable coroutine, and cancelling the worker cancels the upload
 * subscription. The boolean the uploader reports is returned under
 * arg_result_upload_success_state. Ordinary exceptions become failure data carrying an error type
 * and message, while cancellation is rethrown.
 */
package ru.quarevio.client.services.filesupload.workers

import android.content.Context
import androidx.core.net.toUri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import ru.quarevio.FileUploadCallback
import ru.quarevio.TempFiles
import ru.quarevio.DependencyLocator
import ru.quarevio.FilesUploaderDependencies
import ru.quarevio.UploadRequest

internal class MessengerPhotoSendWorker(
    val context: Context, parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        val dependencies = DependencyLocator
            .from(applicationContext)
            .get(FilesUploaderDependencies::class.java) as FilesUploaderDependencies
        val uploader = dependencies.uploader
        val outputData = Data.Builder()
        outputData.putAll(inputData)

        // Early failures return just the input data, with no error keys.
        val sourceImageUri = inputData.getString("arg_source_image_uri")?.toUri() ?: return Result.failure(inputData)
        // Copy the source into a temp file; fall back to the source path if that fails
        val tempFileUri = withContext(Dispatchers.IO) {
            TempFiles.copyToTempFile(sourceImageUri, context)
        }
        // If the copy gives null, the source URI's path is uploaded instead; if that path is also
        // null, the work fails.
        val imageUri = tempFileUri ?: sourceImageUri.path ?: return Result.failure(inputData)
        val chatId = inputData.getString("arg_chat_id") ?: return Result.failure(inputData)
        outputData.putStringArray("arg_temp_files_uri", arrayOf(tempFileUri))

        return try {
            val success = suspendCancellableCoroutine { continuation ->
                val subscription = uploader.upload(
                    UploadRequest(context, chatId, imageUri),
                    UploadResultListener(continuation)
                )

                // Cancelling the worker cancels the uploader's subscription, so the listener is
                // not left waiting on a dropped continuation.
                continuation.invokeOnCancellation { subscription.cancel() }
            }

            outputData.putBoolean("arg_result_upload_success_state", success)
            Result.success(outputData.build())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val errorHandler = dependencies.errorHandler
            errorHandler.log(e)
            outputData.putString("arg_error_type", errorHandler.classify(e).name)
            outputData.putString("arg_error_message", e.message.orEmpty())
            Result.failure(outputData.build())
        }
    }

    class UploadResultListener(
        private val continuation: CancellableContinuation<Boolean>
    ) : FileUploadCallback {
        override fun onError(e: Throwable) {
            // Any error the uploader reports resumes the coroutine by throwing, which the catch
            // above turns into failure data.
            continuation.resumeWithException(e)
        }

        override fun onSuccess(data: Any?) {
            // The uploader's success payload is read as the Boolean success state.
            continuation.resume(data as Boolean)
        }
    }

    companion object
}
