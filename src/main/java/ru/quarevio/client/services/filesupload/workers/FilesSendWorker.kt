/*
 * Foreground coroutine worker that uploads one file of an order through the BotoUploader from
 * DependencyLocator. It reads and checks its input keys, then promotes itself to a foreground
 * service with a low-importance notification. After that it suspends on the callback upload, which
 * is cancelled together with the worker. The first returned UploadedFile decides the result. Each
 * outcome updates the same notification, reusing uploadId as the notification id. Output is the
 * input plus either the result URI and id or error details.
 */
package ru.quarevio.client.services.filesupload.workers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.BotoUploader
import ru.quarevio.FileUploadCallback
import ru.quarevio.DependencyLocator
import ru.quarevio.FilesUploadRequest
import ru.quarevio.FilesUploaderDependencies
import ru.quarevio.UploadedFile
import ru.quarevio.client.R
import ru.quarevio.client.services.filesupload.data.FileType

class FilesSendWorker(
    private val context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    /**
     * Used for the progress, success and error notifications, which all share the id uploadId so
     * each one replaces the previous one.
     */
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The channel id must match the channel created in doWork; from API 26, notifications posted
     * to a channel that doesn't exist are not shown.
     */
    private fun buildNotification(text: String): Notification =
        NotificationCompat.Builder(applicationContext, "channel_photo_upload_notifications")
            .setContentTitle(getString(R.string.documents_uploader_notification_title))
            .setSmallIcon(R.drawable.ic_documents_uploader_file_upload)
            .setContentText(text)
            .setAutoCancel(true)
            .build()

    private fun getString(@StringRes stringId: Int): String = applicationContext.getString(stringId)

    override suspend fun doWork(): Result {
        val dependencyLocator = DependencyLocator.from(applicationContext)
        val filesUploaderDependencies: FilesUploaderDependencies =
            dependencyLocator.get(FilesUploaderDependencies::class.java) as FilesUploaderDependencies
        val botoUploader: BotoUploader = filesUploaderDependencies.uploader

        val outcomeData = Data.Builder()
        outcomeData.putAll(inputData)

        // -1 is the missing-value marker, so a stored id of -1 is treated the same as an absent
        // one and fails the work with the unchanged input.
        val uploadId = inputData.getInt("arg_upload_id", -1).takeIf { it != -1 } ?: return Result.failure(inputData)
        val wizardSessionId = inputData.getString("arg_wizard_session_id")
        val orderId = inputData.getLong("arg_order_id", -1).takeIf { it != -1L } ?: return Result.failure(inputData)
        // The source document URI wins when both keys are set; the prepared image URI is only used
        // as a fallback.
        val documentUri =
            inputData.getString("arg_source_document_uri") ?: inputData.getString("arg_prepared_image_uri")
            ?: return Result.failure(inputData)
        val fileType = FileType.findByApiValue(inputData.getString("arg_file_type"))
        // Both default to -1 and are shown as is in the success text, for example "-1" of "-1"
        // when the keys are absent.
        val filesCount = inputData.getInt("arg_bucket_size", -1)
        val currentFileIndex = inputData.getInt("arg_index", -1)

        val notificationText = getString(R.string.documents_uploader_uploading_photo_title)
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a duplicate, so this is repeated on each run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelName =
                applicationContext.getString(R.string.documents_uploader_channel_title_uploading_photo)
            val notificationChannel = NotificationChannel(
                "channel_photo_upload_notifications",
                notificationChannelName,
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val notification = buildNotification(notificationText)
        val foregroundInfo = ForegroundInfo(uploadId, notification)
        // Must be called before the long upload so the work can continue as a foreground service;
        // uploadId becomes the notification id.
        setForeground(foregroundInfo)

        return try {
            val uploadResult: List<UploadedFile> = suspendCancellableCoroutine { cont ->
                val subscription = botoUploader.upload(
                    FilesUploadRequest(context, orderId, wizardSessionId, documentUri, fileType),
                    UploadResultCallback(cont)
                )
                cont.invokeOnCancellation {
                    subscription.cancel()
                }
            }

            // Only the first file is read; an empty list makes first() throw
            // NoSuchElementException, which the generic catch turns into a failure.
            val firstUploadedFile = uploadResult.first()
            // A per-file error message fails the work with that message only, without an error
            // type and without changing the progress notification.
            firstUploadedFile.errorMessage?.let { errorMessage ->
                    outcomeData.putString("arg_error_message", errorMessage)
                return Result.failure(outcomeData.build())
            }
            val successNotificationText =
                applicationContext.getString(R.string.documents_uploader_uploaded_some_photo_for_order, currentFileIndex, filesCount)
            val successNotification = buildNotification(successNotificationText)
            notificationManager.notify(uploadId, successNotification)

            outcomeData.putString("arg_result_file_uri", firstUploadedFile.uri)
            outcomeData.putInt("arg_result_file_id", firstUploadedFile.id)

            Result.success(outcomeData.build())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure shows the error text in the notification and stores the classified
            // error type and the message, with null mapped to an empty string.
            val exceptionNotificationText = getString(R.string.documents_uploader_uploading_photo_for_order_error)
            val errorNotification = buildNotification(exceptionNotificationText)
            notificationManager.notify(uploadId, errorNotification)

            val errorHandler = filesUploaderDependencies.errorHandler
            errorHandler.log(e)
            val exceptionType = errorHandler.classify(e)
            outcomeData.putString("arg_error_type", exceptionType.name)
            outcomeData.putString("arg_error_message", e.message ?: "")
            Result.failure(outcomeData.build())
        }
    }

    private class UploadResultCallback(private val cont: CancellableContinuation<List<UploadedFile>>) : FileUploadCallback {
        /**
         * The unchecked cast trusts the uploader to return a list of UploadedFile for a
         * FilesUploadRequest.
         */
        override fun onSuccess(data: Any?) = cont.resume(data as List<UploadedFile>)
        override fun onError(t: Throwable) = cont.resumeWithException(t)
    }

    companion object {
    }
}
