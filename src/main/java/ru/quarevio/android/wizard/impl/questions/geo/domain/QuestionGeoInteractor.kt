/*
 * Wraps the callback-based place lookup in a suspend function that resumes with a MapPoint or an
 * exception. The callback is initialized with the context and source on the first lookup whose
 * context is still reachable, after which the weak reference is cleared.
 */
package ru.quarevio.android.wizard.impl.questions.geo.domain

import android.content.Context
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import ru.quarevio.GeoSource
import ru.quarevio.MapPoint
import ru.quarevio.WizardMapSuggestCallback
import ru.quarevio.android.wizard.impl.location.LocationProvider

internal class QuestionGeoInteractor(
    val locationProvider: LocationProvider,
    private val contextRef: WeakReference<Context>?,
    private val callback: WizardMapSuggestCallback?,
) {

    /**
     * Fails at once with IllegalArgumentException when no callback was supplied; otherwise it
     * stays suspended until the callback calls onSuccess or onError.
     */
    suspend fun loadPlaceByPoint(
        latitude: Double,
        longitude: Double,
        source: GeoSource?
    ): MapPoint = suspendCoroutine { continuation ->
        if (callback == null) {
            val exception = IllegalArgumentException(
                "You must set WizardMapSuggestCallback for load place by point"
            )
            continuation.resumeWithException(exception)
            return@suspendCoroutine
        }
        // The context is handed to the callback only once, then released
        contextRef?.get()
            ?.run {
                callback.initialize(this, source)
                // After clearing, later calls skip initialize, so the source they pass is not
                // handed to the callback.
                contextRef.clear()
            }
        val onSuccess: (MapPoint) -> Unit = { point -> continuation.resume(point) }
        val onError: (Throwable) -> Unit = { error -> continuation.resumeWithException(error) }

        callback.loadPlaceByPoint(latitude, longitude, onSuccess, onError)
    }

    companion object
}
