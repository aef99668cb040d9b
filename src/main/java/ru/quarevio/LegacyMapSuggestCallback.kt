package ru.quarevio

import android.content.Context

/** The geocoder the host gives the old wizard's map question: places by point, suggestions by text, points by uri. */
interface LegacyMapSuggestCallback {
    fun initialize(context: Context, area: LegacySearchArea?)

    fun searchPoint(latitude: Double, longitude: Double, onSuccess: (LegacySuggestResult?) -> Unit, onError: (Throwable) -> Unit)

    fun suggest(query: String, onSuccess: (List<LegacySuggestResult>) -> Unit, onError: (Throwable) -> Unit)

    fun resetSuggest()

    fun resolveUri(uri: String, onResult: (LegacyGeoPoint?) -> Unit)

    /** The place at a point, as the map question names [searchPoint]. */
    fun loadPlaceByPoint(latitude: Double, longitude: Double, onSuccess: (LegacySuggestResult?) -> Unit, onError: (Throwable) -> Unit) =
        searchPoint(latitude, longitude, onSuccess, onError)
}
