package ru.quarevio

/** The map suggest dialog's searches under the names its presenter calls. */
interface MapSuggestRepository {
    /** Prepares the searches, kept to the region [recentKey] where given. */
    fun loadRecent(recentKey: GeoSource?)

    suspend fun search(query: String): List<PlaceInfo>

    /** The point of the place a suggestion's [key] names, or null. */
    suspend fun resolve(key: String): AnswerLocation?

    fun cancel()
}
