/*
 * Suggests places, reverse-geocodes coordinates and resolves place URIs for a map wizard, mostly
 * through MapKit search. initialize must run first: it creates the shared search manager and sets
 * viewBounds, and loadPoint, loadMapSuggest and the MapKit branch of loadPlaceByPoint use both.
 * loadPlaceByPoint picks one of two paths from a stored flag: a gateway command run in a
 * coroutine, or a MapKit submit. Results and failures go back through the caller's callbacks, and
 * distanceOf turns a found object's bounding box into a size in metres.
 */
package ru.quarevio.client.wizard.map.internal

import android.content.Context
import android.location.Location
import com.yandex.mapkit.GeoObject
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.search.Response
import com.yandex.mapkit.search.SearchFactory
import com.yandex.mapkit.search.SearchManager
import com.yandex.mapkit.search.SearchManagerType
import com.yandex.mapkit.search.SearchOptions
import com.yandex.mapkit.search.SearchType
import com.yandex.mapkit.search.Session
import com.yandex.mapkit.search.SuggestItem
import com.yandex.mapkit.search.SuggestOptions
import com.yandex.mapkit.search.SuggestSession
import com.yandex.runtime.Error
import kotlinx.coroutines.CoroutineScope
import ru.quarevio.AnswerLocation
import ru.quarevio.CommandExecutor
import ru.quarevio.CoroutineLauncher
import ru.quarevio.ErrorReporter
import ru.quarevio.GeoSource
import ru.quarevio.MapPoint
import ru.quarevio.PlaceInfo
import ru.quarevio.KeyValueStorage
import ru.quarevio.WizardConfig
import ru.quarevio.WizardMapSuggestCallback
import ru.quarevio.android.wizard.api.map.WizardMapSuggestType
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

class WizardMapSuggestCallbackImpl(
    private val config: WizardConfig,
    private val gateway: CommandExecutor,
    private val preferences: KeyValueStorage,
    private val searchFactory: ErrorReporter
) : WizardMapSuggestCallback {

    /**
     * Restricts resolveURI and submit results to geographic objects.
     */
    private val searchOptions = SearchOptions().apply {
        searchTypes = SearchType.GEO.value
    }
    private val suggestOptions = SuggestOptions()
    /**
     * Created on the first loadMapSuggest and cleared by release, so later queries reuse one
     * session until it is released.
     */
    private var suggestSession: SuggestSession? = null
    private var searchManager: SearchManager? = null
    /**
     * Search area for suggestions, set by initialize from the geo source or the whole globe.
     */
    private var viewBounds: BoundingBox? = null
    private val scope = CoroutineLauncher { CoroutineScope(config.background) }

    /**
     * Covers the whole globe, from latitude -90 and longitude -180 to latitude 90 and longitude
     * 180.
     */
    private val defaultGeometry by lazy {
        BoundingBox(
            Point(-90.0, -180.0),
            Point(90.0, 180.0)
        )

    }

    /**
     * After a reset and null, the next loadMapSuggest opens a new session.
     */
    override fun release() {
        suggestSession?.reset()
        suggestSession = null
    }

    override fun loadPlaceByPoint(
        latitude: Double,
        longitude: Double,
        onResult: (MapPoint) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // When this stored flag is true, the address comes from the gateway. Otherwise MapKit
        // reverse-geocodes the point.
        if (preferences.getBoolean("submit_geo_by_warp")) {
            scope.launch {
                // runCatching also wraps onResult, so an exception thrown by the caller's callback
                // reaches onError as well.
                runCatching {
                    val suggestCommand = SubmitGeoPointCommand(latitude, longitude)
                    val suggestResponse = gateway.execute(suggestCommand)
                    val data = suggestResponse.data
                    // A response fails if it has no data or any errors, even when data is present.
                    // The thrown exception goes to onError.
                    if (data == null || suggestResponse.errors.isNotEmpty()) {
                        throw UnsuccessfulResponseResultException(
                            "Response result of ${suggestResponse.requestInfo.apiMethod} is unsuccessful: " +
                                "data = $data, errors = ${suggestResponse.errors}",
                            suggestResponse.requestInfo
                        )
                    }
                    // The point keeps the requested coordinates. Only the name, description and
                    // radius come from the response.
                    with(data) {
                        val point = MapPoint(
                            latitude,
                            longitude,
                            name.orEmpty(),
                            description.orEmpty(),
                            addressRadius
                        )
                        onResult(point)
                    }
                }.onFailure(onError)
            }
        } else submitGeoPoint(latitude, longitude, onResult, onError)
    }

    override fun loadPoint(
        uri: String,
        callback: (AnswerLocation?) -> Unit
    ) {
        // The first found object gives the coordinates of its first geometry, its description and
        // its diagonal size. A search error, an empty result or a geometry without a point gives
        // null. If initialize has not run, searchManager is null and the callback is never called.
        searchManager?.resolveURI(uri, searchOptions, object : Session.SearchListener {
            override fun onSearchResponse(response: Response) {
                val answerLocation: AnswerLocation? =
                    response.collection.children.firstOrNull()?.obj?.let { geoObject ->
                        val distance = distanceOf(geoObject)
                        geoObject.geometry.firstOrNull()?.point?.let { point ->
                            AnswerLocation(
                                point.latitude,
                                point.longitude,
                                geoObject.descriptionText,
                                distance
                            )
                        }
                    }
                callback(answerLocation)
            }

            override fun onSearchError(error: Error) {
                callback(null)
            }
        })
    }

    override fun loadMapSuggest(text: String, onResult: (List<PlaceInfo>) -> Unit, onError: (Throwable) -> Unit) {
        // If searchManager is null, no session is created, and suggest below is skipped.
        if (suggestSession == null) {
            suggestSession = searchManager?.createSuggestSession()
        }
        // viewBounds is set only by configure, so calling suggest before configure throws here.
        // The user position is the centre of viewBounds.
        suggestOptions.setUserPosition(Point((viewBounds!!.northEast.latitude + viewBounds!!.southWest.latitude) / 2,
                                             (viewBounds!!.northEast.longitude + viewBounds!!.southWest.longitude) / 2))
        // For example, bounds from (55, 37) to (56, 38) give a user position of (55.5, 37.5).
        suggestSession?.suggest(text, viewBounds, suggestOptions, object : SuggestSession.SuggestListener {
            override fun onResponse(items: List<SuggestItem>) {
                // Each item's type is mapped to the first WizardMapSuggestType whose mapkitName
                // equals the MapKit type name. Any unmatched type becomes TOPONYM.
                val suggestions = items.map {
                    PlaceInfo(
                        it.searchText,
                        it.title.text,
                        it.subtitle?.text,
                        it.displayText,
                        it.uri,
                        WizardMapSuggestType.values().firstOrNull { type ->
                            type.mapkitName == it.type.name
                        } ?: WizardMapSuggestType.TOPONYM
                    )
                }
                onResult(suggestions)
            }

            // The MapKit error is wrapped in an IllegalStateException so callers get a Throwable.
            override fun onError(error: Error) {
                onError(IllegalStateException("Search error ${error}"))
            }

        })
    }

    /**
     * SearchFactory.initialize runs on every call, but the manager is created only once.
     * viewBounds is replaced each time.
     */
    override fun initialize(context : Context, geoSource: GeoSource?) {
        SearchFactory.initialize(context)
        if (searchManager == null) searchManager =
            SearchFactory.getInstance().createSearchManager(SearchManagerType.COMBINED)
        // The corners are copied into a new MapKit BoundingBox. A null geoSource falls back to the
        // whole-globe box.
        viewBounds = geoSource?.let { GeoSource->
            val box = GeoSource
            BoundingBox(
                Point(box.southWest.latitude, box.southWest.longitude),
                Point(box.northEast.latitude, box.northEast.longitude)
            )
        } ?: kotlin.run { defaultGeometry }
    }

    private fun submitGeoPoint(
        latitude: Double,
        longitude: Double,
        onResult: (MapPoint) -> Unit,
        onError: (Throwable) -> Unit) {
        // Asks MapKit for the object at the point, with no zoom level, and uses only the first
        // result.
        searchManager?.submit(Point(latitude, longitude), null, searchOptions, object : Session.SearchListener {
            override fun onSearchResponse(response: Response) {
                val point: MapPoint? = response.collection.children.firstOrNull()?.obj?.let {
                    val distance = distanceOf(it)
                    val name = it.name
                    val descr = it.descriptionText
                    // An object that has neither a name nor a description counts as no result.
                    if (descr.isNullOrEmpty() && name.isNullOrEmpty()) return@let null
                    MapPoint(latitude,
                             longitude,
                             name.orEmpty(),
                             descr.orEmpty(),
                             distance)
                }
                // Both an empty result and a nameless object reach onError with the same message.
                if (point == null) onError(IllegalStateException("Search error: WizardMapSelectedPoint is null"))
                else onResult(point)


            }

            override fun onSearchError(error: Error) {
                onError(IllegalStateException("Search error ${error}"))
            }
        })
    }

    private companion object {
        /**
         * Gives the diagonal of the object's bounding box, from the south-west corner to the
         * north-east corner, in metres, truncated to Int. It returns -1 when the object has no
         * bounding box.
         */
        private fun distanceOf(geoObject: GeoObject): Int {
            return geoObject.boundingBox?.let {
                val box = it
                val south = box.southWest.latitude.let { southLatitude ->
                    Location("").apply {
                        latitude = (southLatitude)
                        longitude = box.southWest.longitude
                    }
                }
                val north = Location("").apply {
                    latitude = box.northEast.latitude
                    longitude = (box.northEast.longitude)
                }
                // Location.distanceTo measures the distance over the Earth's surface, so a box one
                // degree of latitude tall at a single longitude gives about 111000.
                south.distanceTo(north).toInt()
            } ?: -1
        }
    }


}
