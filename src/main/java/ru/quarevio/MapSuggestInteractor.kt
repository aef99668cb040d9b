package ru.quarevio

/** The host's geocoder for the map suggest dialog; it is the dialog's [MapSuggestRepository] under other names. */
interface MapSuggestInteractor : MapSuggestRepository {
    suspend fun loadMapSuggest(s: String): List<PlaceInfo>

    suspend fun loadPoint(s: String): AnswerLocation?

    fun initialize(geoSource: GeoSource?)

    fun release()

    override fun loadRecent(recentKey: GeoSource?) = initialize(recentKey)

    override suspend fun search(query: String) = loadMapSuggest(query)

    override suspend fun resolve(key: String) = loadPoint(key)

    override fun cancel() = release()
}
