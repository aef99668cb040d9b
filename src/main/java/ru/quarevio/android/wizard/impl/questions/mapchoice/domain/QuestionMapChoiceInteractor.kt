/*
 * Turns a latitude/longitude point into a PlaceInfo by wrapping the callback-based
 * WizardMapSuggestCallback in a suspend function. The callback is initialized lazily with the held
 * context on the first call that still finds it. The success result is then formatted into a
 * single text, or the error is rethrown to the caller.
 */
package ru.quarevio.android.wizard.impl.questions.mapchoice.domain

import android.content.Context
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import ru.quarevio.ContinuationUtils
import ru.quarevio.GeoSource
import ru.quarevio.PlaceInfo
import ru.quarevio.WizardMapSuggestCallback
import ru.quarevio.android.wizard.api.map.WizardMapSuggestType
import java.lang.ref.WeakReference

class QuestionMapChoiceInteractor(
    private val contextRef: WeakReference<Context?>?,
    private val callback: WizardMapSuggestCallback?
) {
        suspend fun loadPlaceByPoint(
            lat: Double,
            lon: Double,
            geoSource: GeoSource?
        ): PlaceInfo = suspendCoroutine l@{ continuation ->
            if (callback == null) {
                // With no callback the coroutine fails at once, so the suspend call throws instead
                // of hanging forever.
                continuation.resumeWithException(
                    IllegalArgumentException("You must set WizardMapSuggestCallback for load place by point")
                )
                return@l
            }
            contextRef?.get()?.let { context ->
                callback.initialize(context, geoSource)
                // Clearing the reference makes initialize run at most once per interactor, because
                // later calls find no context.
                contextRef.clear()
            }
            callback.loadPlaceByPoint(
                lat, lon,
                { out ->
                    val sb = StringBuilder()
                    // For address "A" and street "B" the text is "A, B". The same string fills
                    // both out and inChips.
                    if (out.address.isNotEmpty()) sb.append(out.address)
                    if (out.street.isNotEmpty()) sb.append(", ").append(out.street)
                    val text = sb.toString()
                    continuation.resume(
                        PlaceInfo(
                            out = text,
                            inChips = text,
                            regionId = null,
                            cityId = null,
                            xy = null,
                            type = WizardMapSuggestType.TOPONYM
                        )
                    )
                },
                { err -> continuation.resumeWithException(err) })
        }

}
