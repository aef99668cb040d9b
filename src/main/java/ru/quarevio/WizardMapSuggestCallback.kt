package ru.quarevio

import android.app.Activity
import android.content.Context
import android.os.Parcelable

/**
 * The host's map search and geocoder, which the wizard's screens locate chosen places through: it
 * names the place at a point, suggests places for typed text and resolves a suggestion to its point.
 */
interface WizardMapSuggestCallback {
    /** Answers the location of the place [pointId] names, or null where it has none. */
    fun loadPoint(pointId: String, callback: (AnswerLocation?) -> Unit)

    /** A screen that searches the map starts using it, from [params] (its departure point). */
    fun attach(activity: Activity, params: Parcelable?) {}

    fun detach() {}

    /** Prepares the searches for [context], kept to [geoSource] where given. */
    fun initialize(context: Context, geoSource: GeoSource?)

    fun loadPlaceByPoint(latitude: Double, longitude: Double, onSuccess: (MapPoint) -> Unit, onError: (Throwable) -> Unit)

    fun loadMapSuggest(text: String, onSuccess: (List<PlaceInfo>) -> Unit, onError: (Throwable) -> Unit)

    fun release()
}
