/*
 * Turns the callback-based suggestion and point lookups of WizardMapSuggestCallback into suspend
 * functions that resume when the callback answers. Without a callback, suggestions fail with
 * IllegalStateException while a point lookup returns null. The Context reference is never cleared
 * here, so initialize can run again on every call while the Context is alive.
 */
package ru.quarevio.android.wizard.impl.mapsuggest.domain

import android.content.Context
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.quarevio.AnswerLocation
import ru.quarevio.GeoSource
import ru.quarevio.MapSuggestInteractor
import ru.quarevio.PlaceInfo
import ru.quarevio.WizardMapSuggestCallback
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class MapSuggestInteractorImpl(
    private val contextRef: WeakReference<Context>,
    private val callback: WizardMapSuggestCallback?
) : MapSuggestInteractor {

    override suspend fun loadMapSuggest(s: String): List<PlaceInfo> =
        suspendCancellableCoroutine { continuation ->
            if (callback == null) {
                continuation.resumeWithException(IllegalStateException("You must set MapSuggestCallback for using it"))
            } else {
                callback.loadMapSuggest(
                    s,
                    { continuation.resume(it) },
                    {
                        continuation.resumeWithException(it)
                    })
            }
        }

    override suspend fun loadPoint(s: String): AnswerLocation? =
        suspendCancellableCoroutine { continuation ->
            if (callback == null) {
                // A missing callback is not an error here, and the lookup simply yields no
                // location.
                continuation.resume(null)
            } else {
                // Only a success lambda is given, and whatever value the callback passes, null
                // included, becomes the result.
                callback.loadPoint(s, { continuation.resume(it) }, )
            }
        }

    override fun initialize(geoSource: GeoSource?) {
        // Skipped without notice once the Context has been collected.
        contextRef.get()?.let {
            callback?.initialize(it, geoSource)
        }
    }

    override fun release() {
        callback?.release()
    }
}
