package ru.quarevio

/** The map the host gives the old wizard's suggest search: place suggestions and the point of a place. */
interface MapInstance {
    fun suggest(term: String, onLoaded: (List<LegacySuggestItem>) -> Unit, onError: (Throwable) -> Unit)
    /** The point of the place [placeId] names. */
    fun requestPoint(placeId: String, onLoaded: (LatLng?) -> Unit)

    /** Made ready while a suggest screen of places is open, and let go after it. */
    fun init() {}
    fun release() {}
}
