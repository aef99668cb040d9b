/*
 * Implements LegacyMapSuggestCallback on Yandex MapKit search with the same flow as
 * WizardMapSuggestCallbackImpl, but returns legacy result types that carry an Extra. initialize
 * must be called first; until then each query method returns without calling back. Suggestions
 * reuse one session until resetSuggest. Every response is reduced to its first GeoObject, and
 * reverse lookups attach the queried coordinates as latitude and longitude parameters.
 */
package ru.quarevio.client.wizard.old

import android.content.Context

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

import ru.quarevio.LegacyGeoPoint
import ru.quarevio.LegacyMapSuggestCallback
import ru.quarevio.LegacySearchArea
import ru.quarevio.LegacySuggestResult
import ru.quarevio.android.wizardold.objects.Extra

public class MapSuggestCallbackImplOld : LegacyMapSuggestCallback {

    /**
     * Geographic objects only, for both searches and suggestions.
     */
    private val searchOptions = SearchOptions().apply {
        setSearchTypes(SearchType.GEO.value)
    }
    private val suggestOptions = SuggestOptions().apply {
        setSuggestTypes(SearchType.GEO.value)
    }
    /**
     * Whole-world fallback box, built lazily the first time initialize gets a null area.
     */
    private val defaultGeometry by lazy {
        val southWestBound = Point(-90.0, -180.0)
        val northEastBound = Point(90.0, 180.0)
        BoundingBox(southWestBound, northEastBound)
    }

    private var suggestSession: SuggestSession? = null
    private var searchManager: SearchManager? = null
    private var boundingBox: BoundingBox? = null

    /**
     * Creates a new SearchManager on every call, while any suggestSession from the previous
     * manager stays in use until resetSuggest clears it.
     */
    override fun initialize(context: Context, area: LegacySearchArea?) {
        SearchFactory.initialize(context)
        searchManager = SearchFactory.getInstance().createSearchManager(SearchManagerType.COMBINED)
        boundingBox = area?.run {
            BoundingBox(
                Point(southWest.latitude, southWest.longitude),
                Point(northEast.latitude, northEast.longitude),
            )
        } ?: defaultGeometry
    }

    override fun searchPoint(
        latitude: Double,
        longitude: Double,
        onSuccess: (LegacySuggestResult?) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        val point = Point(latitude, longitude)
        searchManager?.submit(
            point,
            null,
            searchOptions,
            PointSearchListener(onError, latitude, longitude, onSuccess),
        )
    }

    override fun suggest(
        query: String,
        onSuccess: (List<LegacySuggestResult>) -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        // Created lazily and reused; stays null, and the query is dropped, before initialize.
        if (suggestSession == null) {
            suggestSession = searchManager?.createSuggestSession()
        }
        suggestSession?.suggest(query, boundingBox, suggestOptions, SuggestResponseListener(onSuccess, onError))
    }

    override fun resetSuggest() {
        suggestSession?.reset()
        suggestSession = null
    }

    /**
     * Errors and responses without a point geometry both reach the callback as null.
     */
    override fun resolveUri(uri: String, onResult: (LegacyGeoPoint?) -> Unit) {
        searchManager?.resolveURI(uri, searchOptions, ResolveListener(onResult))
    }

    private class ResolveListener(
        private val resultCallback: (LegacyGeoPoint?) -> Unit,
    ) : Session.SearchListener {

        override fun onSearchResponse(response: Response) {
            val firstObject = response.collection.children.firstOrNull()?.obj
            val geoPoint = firstObject
                ?.geometry
                ?.firstOrNull()
                ?.point
                ?.let { point ->
                    LegacyGeoPoint(
                        latitude = point.latitude,
                        longitude = point.longitude,
                    )
                }
            resultCallback(geoPoint)
        }

        override fun onSearchError(error: Error) {
            resultCallback(null)
        }
    }

    /**
     * Every item gets an empty Extra, and the final positional argument is fixed to false.
     */
    private class SuggestResponseListener(
        private val successCallback: (List<LegacySuggestResult>) -> Unit,
        private val errorCallback: (Throwable) -> Unit,
    ) : SuggestSession.SuggestListener {

        override fun onResponse(list: List<SuggestItem>) {
            val suggestResults = list.map { item ->
                LegacySuggestResult(
                    searchRequest = item.searchText,
                    text = item.title.text,
                    tag = item.subtitle?.text,
                    uri = item.uri,
                    extra = Extra(),
                    false,
                )
            }
            successCallback(suggestResults)
        }

        override fun onError(error: Error) {
            errorCallback(IllegalStateException("Search error $error"))
        }
    }

    /**
     * Holds the request coordinates so that the result can report them.
     */
    private class PointSearchListener(
        private val errorCallback: (Throwable) -> Unit,
        private val latitude: Double,
        private val longitude: Double,
        private val successCallback: (LegacySuggestResult?) -> Unit,
    ) : Session.SearchListener {
        override fun onSearchResponse(response: Response) {
            successCallback(
                response.collection.children.firstOrNull()?.obj?.run {
                    // Joined with no checks, so the string template renders a null description or
                    // name as the text null; for example, no description and name X give null, X.
                    val searchRequest = "$descriptionText, $name"
                    LegacySuggestResult(
                        searchRequest = searchRequest,
                        text = searchRequest,
                        extra = Extra(
                            mutableSetOf(
                                Extra.Param(Extra.Param.Type.LATITUDE, latitude.toString()),
                                Extra.Param(Extra.Param.Type.LONGITUDE, longitude.toString()),
                            ),
                        ),
                    )
                },
            )
        }

        /**
         * Wraps the MapKit error in an IllegalStateException whose message includes the error's
         * string form.
         */
        override fun onSearchError(error: Error) {
            errorCallback.invoke(IllegalStateException("Search error $error"))
        }
    }
}
