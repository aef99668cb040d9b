/*
 * Shows a push notification whose icon and large picture must first be downloaded, and runs that
 * work as a WorkManager job. createRequest packs the notification fields and image URLs into the
 * work input data and requires a connected network. doWork later reads the same keys back,
 * downloads both images in parallel through loadBitmap, and passes the text fields and bitmaps to
 * the app container's notification helper. The key constants tie the two halves together, so a key
 * renamed in one place must be renamed in both.
 */
package ru.quarevio.client.service

import android.content.Context
import android.graphics.Bitmap
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import container.AppContainer
import image.ImageLoader
import kotlin.coroutines.resume
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

class LoadPushPictureWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Both downloads start before either is awaited, so the total wait is the slower of the two
     * rather than their sum. Each image is optional: a missing URL or a failed load yields null,
     * and the notification is still shown without it.
     */
    override suspend fun doWork() = coroutineScope {
        val iconDeferred = async<Bitmap?> {
            inputData.getString(KEY_ICON)?.let { loadBitmap(applicationContext, it) }
        }
        val pictureDeferred = async<Bitmap?> {
            inputData.getString(KEY_IMAGE)?.let { loadBitmap(applicationContext, it) }
        }
        val icon = iconDeferred.await()
        val picture = pictureDeferred.await()

        // The order id falls back to 0 when absent, and a missing action stays null. A missing
        // title, message, deeplink or hash makes error throw IllegalStateException, so no
        // notification is shown and Result.success is not reached.
        AppContainer.from(applicationContext).notificationHelper.showNotification(
            orderId = inputData.getInt(KEY_ORDER_ID, 0),
            title = inputData.getString(KEY_TITLE) ?: error(ERROR_TITLE),
            text = inputData.getString(KEY_MESSAGE) ?: error(ERROR_MESSAGE),
            deeplink = inputData.getString(KEY_DEEPLINK) ?: error(ERROR_DEEPLINK),
            hash = inputData.getString(KEY_HSH) ?: error(ERROR_HSH),
            action = inputData.getString(KEY_CATEGORY),
            icon = icon,
            image = picture
        )

        Result.success()
    }

    /**
     * Bridges the callback-based ImageLoader to a suspend call. The coroutine suspends until
     * onSuccess resumes it with the bitmap or onError resumes it with null, so a download failure
     * never throws here.
     */
    private suspend fun loadBitmap(context: Context, url: String): Bitmap? =
        suspendCancellableCoroutine { continuation ->
            ImageLoader.load(
                context = context,
                url = url,
                onSuccess = { bitmap ->
                    if (continuation.isActive) {
                        // The isActive check skips resuming once the coroutine has been cancelled
                        // or already resumed, since resuming a continuation twice throws.
                        continuation.resume(bitmap)
                    }
                },
                onError = {
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }
            )
        }

    companion object {
        private const val KEY_ORDER_ID = "order_id"
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_DEEPLINK = "deeplink"
        private const val KEY_HSH = "hsh"
        private const val KEY_IMAGE = "image"
        private const val KEY_ICON = "icon"
        private const val KEY_CATEGORY = "category"
        /**
         * These messages cover the four fields doWork cannot do without; createRequest always
         * writes all four as non-null strings.
         */
        private const val ERROR_TITLE =
            "Title is null. Use LoadPushPictureWorker.createRequest function for init work request"
        private const val ERROR_MESSAGE =
            "Message is null. Use LoadPushPictureWorker.createRequest function for init work request"
        private const val ERROR_DEEPLINK =
            "Deeplink is null. Use LoadPushPictureWorker.createRequest function for init work request"
        private const val ERROR_HSH =
            "Hash is null. Use LoadPushPictureWorker.createRequest function for init work request"


        /**
         * Create a work request to execute LoadPushPictureWorker.class worker.
         *
         * @param orderId       notification id to identify each notification separately
         * @param title         the main line of a notification, visually larger than the expanded message
         * @param message       the expanded message of a notification, visually smaller than title
         * @param deeplink      link in deeplink format
         * @param hash          message id to identify each notification separately
         * @param category      category of notifications for a convenient group display
         * */
        fun createRequest(
            orderId: Int,
            deeplink: String,
            hash: String,
            title: String,
            message: String,
            icon: String?,
            imageUrl: String,
            category: String?
        ): WorkRequest {
            // icon and category may be null here; a null entry reads back as null from getString,
            // which doWork treats as no icon or no action.
            val inputData = workDataOf(
                KEY_ORDER_ID to orderId,
                KEY_DEEPLINK to deeplink,
                KEY_HSH to hash,
                KEY_TITLE to title,
                KEY_MESSAGE to message,
                KEY_ICON to icon,
                KEY_IMAGE to imageUrl,
                KEY_CATEGORY to category
            )

            // CONNECTED keeps the job from running until a network is available, since both images
            // are fetched from URLs.
            val networkConstraint = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // The request runs once per push, and enqueueing it is left to the caller.
            return OneTimeWorkRequestBuilder<LoadPushPictureWorker>()
                .setInputData(inputData)
                .setConstraints(networkConstraint)
                .build()
        }
    }
}
