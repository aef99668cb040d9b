/*
 * Adapts Yandex MapKit search to MapSuggestCallback for three tasks: address suggestions, reverse
 * lookup of a coordinate, and resolving a suggestion URI to a point. initialize must run first,
 * because it creates the shared SearchManager and the suggest bounding box. Until then
 * searchManager is null, so every query method returns without calling either callback. Suggest
 * calls share one SuggestSession, created lazily and discarded by resetSuggest. Each response is
 * reduced to its first GeoObject and converted to the app's types, with MapKit errors wrapped in
 * IllegalStateException, except in resolveUri, which reports them as null.
 */
package ru.quarevio.client.wizard.map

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

import ru.quarevio.GeoArea
import ru.quarevio.GeoPoint
import ru.quarevio.MapSuggestCallback
import ru.quarevio.MapSuggestItem
import ru.quarevio.OutcomeResult

internal class WizardMapSuggestCallbackImpl : MapSuggestCallback {

    /**
     * Both option sets limit results to geographic objects, so search, reverse lookup and suggest
     * return no other kinds of result.
     */
    private val searchOptions = SearchOptions().apply { searchTypes = SearchType.GEO.value }
    private val suggestOptions = SuggestOptions().apply { suggestTypes = SearchType.GEO.value }
    private var suggestSession: SuggestSession? = null
    private var searchManager: SearchManager? = null
    /**
     * Whole-world box used when initialize gets no area; lazy, so it is built only on that path.
     */
    private val defaultGeometry by lazy {
        val southWestBound = Point(-90.0, -180.0)
        val northEastBound = Point(90.0, 180.0)
        BoundingBox(southWestBound, northEastBound)
    }
    /**
     * Null until initialize runs; suggest passes it as the area that bounds its suggestions.
     */
    private var boundingBox: BoundingBox? = null

    override fun searchPoint(
        latitude: Double,
        longitude: Double,
        onSuccess: (MapSuggestItem?) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        val point = Point(latitude, longitude)
        // A safe call: before initialize the request is dropped, and neither onSuccess nor onError
        // is ever invoked.
        searchManager?.submit(
            point,
            null,
            searchOptions,
            PointSearchListener(onError, onSuccess),
        )
    }

    override fun suggest(query: String, onSuccess: (List<MapSuggestItem>) -> Unit, onError: (Throwable) -> Unit) {
        // Created on first use and reused for later queries; if initialize has not run, it stays
        // null and the query is dropped without a callback.
        if (suggestSession == null) {
            suggestSession = searchManager?.createSuggestSession()
        }
        suggestSession?.suggest(
            query,
            boundingBox,
            suggestOptions,
            SuggestResponseListener(onSuccess, onError),
        )
    }

    /**
     * Resets and forgets the session, so the next suggest call starts a fresh one.
     */
    override fun resetSuggest() {
        suggestSession?.reset()
        suggestSession = null
    }

    /**
     * The point comes from the first result's first geometry; an empty response, a geometry that
     * is not a point, or a search error all give null rather than an exception.
     */
    override fun resolveUri(uri: String, onResult: (GeoPoint?) -> Unit) {
        searchManager?.resolveURI(
            uri,
            searchOptions,
            object : Session.SearchListener {
                override fun onSearchResponse(response: Response) {
                    val firstObject = response.collection.children.firstOrNull()?.obj
                    // Computed first, so the GeoPoint carries the object's size in metres, or -1
                    // when the object has no bounding box.
                    val distance = getBoundingBoxDistance(firstObject)
                    val point = firstObject
                        ?.geometry
                        ?.firstOrNull()
                        ?.point
                        ?.let { point ->
                            GeoPoint(
                                latitude = point.latitude,
                                longitude = point.longitude,
                                distance = distance,
                            )
                        }
                    onResult(point)
                }

                override fun onSearchError(error: Error) {
                    onResult(null)
                }
            },
        )
    }

    /**
     * Reverse lookup that keeps name and description apart as address and metro, and reports the
     * caller's own lat and lon rather than the found object's position.
     */
    override fun searchPointDetails(
        lat: Double,
        lon: Double,
        onSuccess: (OutcomeResult?) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        val point = Point(lat, lon)
        searchManager?.submit(
            point,
            null,
            searchOptions,
            object : Session.SearchListener {
                override fun onSearchResponse(response: Response) {
                    val firstObject = response.collection.children.firstOrNull()?.obj
                    val distance = getBoundingBoxDistance(firstObject)
                    val name = firstObject?.name
                    val description = firstObject?.descriptionText
                    // Null only when both parts are null or empty; if just one is present, the
                    // other becomes an empty string in the result.
                    if (description.isNullOrEmpty() && name.isNullOrEmpty()) {
                        onSuccess(null)
                    } else {
                        onSuccess(
                            OutcomeResult(
                                address = name.orEmpty(),
                                metro = description.orEmpty(),
                                latitude = lat,
                                longitude = lon,
                                distance = distance,
                            ),
                        )
                    }
                }

                override fun onSearchError(error: Error) {
                    onError(IllegalStateException("Search error $error"))
                }
            },
        )
    }

    /**
     * Maps suggest items one to one and in order; subtitle may be missing, so tag can be null, and
     * an empty list is passed on as empty.
     */
    private class SuggestResponseListener(
        private val successCallback: (List<MapSuggestItem>) -> Unit,
        private val errorCallback: (Throwable) -> Unit,
    ) : SuggestSession.SuggestListener {

        override fun onResponse(list: List<SuggestItem>) {
            val suggestResults = list.map { item ->
                MapSuggestItem(
                    searchRequest = item.searchText,
                    text = item.title.text,
                    tag = item.subtitle?.text,
                    uri = item.uri,
                )
            }
            successCallback(suggestResults)
        }

        override fun onError(error: Error) {
            errorCallback(IllegalStateException("Search error $error"))
        }
    }

    /**
     * Joins the first result into one string of the form description, name, dropping the comma and
     * any empty part; for example description City with name Street 1 gives City, Street 1, and a
     * name alone gives just the name.
     */
    private class PointSearchListener(
        private val errorCallback: (Throwable) -> Unit,
        private val successCallback: (MapSuggestItem?) -> Unit,
    ) : Session.SearchListener {

        override fun onSearchResponse(response: Response) {
            val result = response.run {
                collection.children.firstOrNull()
            }?.obj?.let {
                val description = it.descriptionText
                val name = it.name
                val result = if (description.isNullOrEmpty() && name.isNullOrEmpty()) {
                    null
                } else {
                    buildString {
                        if (!description.isNullOrEmpty()) {
                            append(description)
                        }
                        if (!name.isNullOrEmpty()) {
                            if (isNotEmpty()) {
                                append(", ")
                            }
                            append(name)
                        }
                    }
                }
                // The same string serves as both search request and display text; the item is null
                // when both parts were empty or the response had no objects.
                result?.let {
                    MapSuggestItem(
                        searchRequest = result,
                        text = result,
                    )
                }
            }

            successCallback(result)
        }

        override fun onSearchError(error: Error) {
            errorCallback.invoke(IllegalStateException("Search error $error"))
        }
    }

    /**
     * Creates the search manager only once across repeated calls, but recomputes the bounding box
     * on every call, so a later call with a null area switches suggestions back to the whole
     * world.
     */
    override fun initialize(context: Context, area: GeoArea?) {
        SearchFactory.initialize(context)
        if (searchManager == null) {
            searchManager = SearchFactory.getInstance().createSearchManager(SearchManagerType.COMBINED)
        }
        boundingBox = area?.run {
            val southWestBound = Point(southWest.latitude, southWest.longitude)
            val northEastBound = Point(northEast.latitude, northEast.longitude)
            BoundingBox(southWestBound, northEastBound)
        } ?: defaultGeometry
    }

    private companion object {

        // Diagonal of the object's bounding box in metres, or -1 when it has none.
        fun getBoundingBoxDistance(geoObject: GeoObject?): Int {
            return geoObject?.boundingBox?.let { boundingBox ->
                Location("").apply {
                    latitude = boundingBox.southWest.latitude
                    longitude = boundingBox.southWest.longitude
                }.distanceTo(
                    Location("").apply {
                        latitude = boundingBox.northEast.latitude
                        longitude = boundingBox.northEast.longitude
                    },
                ).toInt()
            } ?: -1
        }
    }
}
