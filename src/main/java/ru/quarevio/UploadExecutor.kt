package ru.quarevio

import androidx.core.util.Pair
import rx.functions.Func1

/** Runs a queued upload; a failure is a result, so the queue goes on. */
object UploadExecutor : Func1<Pair<PhotoUpload, ApiRequest<Photo>>, UploadResult> {
    override fun call(queued: Pair<PhotoUpload, ApiRequest<Photo>>): UploadResult {
        val upload = queued.first!!
        return try {
            UploadResult(upload.orderId, upload.uri, true, queued.second!!.execute())
        } catch (e: Exception) {
            LogcatLogger.logError("UploadExecutor", e)
            UploadResult(upload.orderId, upload.uri, false, null)
        }
    }
}
