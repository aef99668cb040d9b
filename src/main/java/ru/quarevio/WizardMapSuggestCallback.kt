package ru.quarevio

import android.content.Context

/**
 * The host's geocoder for the wizard's map questions and address search: it names the place at a
 * point, suggests places for typed text and resolves a suggestion to its point.
 */
interface WizardMapSuggestCallback {
    /** Prepares the searches for [context], kept to [geoSource] where given. */
    fun initialize(context: Context, geoSource: GeoSource?)

    fun loadPlaceByPoint(latitude: Double, longitude: Double, onSuccess: (MapPoint) -> Unit, onError: (Throwable) -> Unit)

    fun loadMapSuggest(text: String, onSuccess: (List<PlaceInfo>) -> Unit, onError: (Throwable) -> Unit)

    fun loadPoint(uri: String, onResult: (AnswerLocation?) -> Unit)

    fun release()
}
