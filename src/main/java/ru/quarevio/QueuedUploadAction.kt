/*
 * An RxJava Action1 that gives each queued pair's request the service's request factory as its
 * sender.
 */
package ru.quarevio

import androidx.core.util.Pair
import rx.functions.Action1
import ru.quarevio.client.service.UploadPhotoService

/** Hands each queued upload the service's sender. */
class QueuedUploadAction(private val service: UploadPhotoService) : Action1<Pair<PhotoUpload, ApiRequest<Photo>>> {
    override fun call(queued: Pair<PhotoUpload, ApiRequest<Photo>>) {
        // A pair without a request is skipped by the safe call.
        queued.second?.sender = service.requestFactory
    }
}
