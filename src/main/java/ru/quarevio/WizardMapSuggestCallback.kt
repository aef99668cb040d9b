package ru.quarevio

import android.app.Activity
import android.content.Context
import android.os.Parcelable

/**
 * The host's geocoder for the wizard's map questions and address search: it names the place at a
 * point, suggests places for typed text and resolves a suggestion to its point.
 */
interface WizardMapSuggestCallback {
    /** Prepares the searches for [context], kept to [geoSource] where given. */
    fun initialize(context: Context, geoSource: GeoSource?)

    fun loadPlaceByPoint(latitude: Double, longitude: Double, onSuccess: (MapPoint) -> Unit, onError: (Throwable) -> Unit)

    fun loadMapSuggest(text: String, onSuccess: (List<PlaceInfo>) -> Unit, onError: (Throwable) -> Unit)

    /** Answers the location of the place [uri] names, or null where it has none. */
    fun loadPoint(uri: String, onResult: (AnswerLocation?) -> Unit)

    fun release()

    /** A screen that searches the map starts using it, from [params] (its departure point). */
    fun attach(activity: Activity, params: Parcelable?) = initialize(activity, params as? GeoSource)

    fun detach() = release()
}
