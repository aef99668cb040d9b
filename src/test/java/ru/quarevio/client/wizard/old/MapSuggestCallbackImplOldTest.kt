/*
 * Checks the old wizard's geocoder against map search served by the in-process backend. The
 * backend's search address goes into a system property before the geocoder is constructed. Each
 * test initializes the geocoder with the application and an optional search area, then calls
 * suggest, resolveUri or searchPoint, each of which answers through callbacks. The await helper
 * turns such a callback into a return value by idling the main looper until the answer arrives.
 */
package ru.quarevio.client.wizard.old

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.LegacyGeoPoint
import ru.quarevio.LegacySearchArea
import ru.quarevio.LegacySuggestResult
import ru.quarevio.android.wizardold.objects.Extra
import server.BackendServer
import server.MAPKIT_SEARCH_PATH

/** The old wizard's geocoder over the map search of the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MapSuggestCallbackImplOldTest {
    /**
     * The property is set while this field is initialized, which is before the geocoder field
     * below is constructed.
     */
    private val backend = BackendServer.start().also { System.setProperty("yandex.mapkit.search", it.url + MAPKIT_SEARCH_PATH) }
    private val geocoder = MapSuggestCallbackImplOld()

    @After
    fun stop() {
        // Removing the property keeps it from carrying over into later tests in the same process.
        System.clearProperty("yandex.mapkit.search")
        backend.stop()
    }

    /**
     * Gives request a callback that records the answer as a success. It then loops for up to five
     * seconds, idling the main looper and sleeping 5 ms between checks, since the answer may be
     * posted there. Past the deadline it fails with "Timed out".
     */
    private fun <T> await(request: ((T) -> Unit) -> Unit): T {
        var answer: Result<T>? = null
        request { answer = Result.success(it) }
        val end = System.currentTimeMillis() + 5000
        while (answer == null) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return answer!!.getOrThrow()
    }

    @Test
    fun aTypedAddressSuggestsTheKnownPlaceWhoseUriResolvesToItsPoint() {
        geocoder.initialize(RuntimeEnvironment.getApplication(), null)

        // The error callback throws the error it is handed.
        val found = await<List<LegacySuggestResult>> { done -> geocoder.suggest("Арбат", done) { throw it } }
        assertEquals(listOf("улица Арбат, 10"), found.map { it.text })
        assertEquals("Москва", found.single().tag)

        // The single suggestion's uri is resolved back to a point, whose coordinates are compared
        // within 1e-6.
        val point = await<LegacyGeoPoint?> { done -> geocoder.resolveUri(found.single().uri!!, done) }!!
        assertEquals(55.7520, point.latitude, 1e-6)
        assertEquals(37.5968, point.longitude, 1e-6)
    }

    @Test
    fun aSuggestionOutsideTheQuestionsAreaIsNotOffered() {
        // The area spans latitudes 59 to 60 and longitudes 30 to 31. Only places inside it are
        // offered: none for the first query and one for the second.
        geocoder.initialize(RuntimeEnvironment.getApplication(), LegacySearchArea(LegacyGeoPoint(59.0, 30.0), LegacyGeoPoint(60.0, 31.0)))

        assertEquals(emptyList<String>(), await<List<LegacySuggestResult>> { done -> geocoder.suggest("Арбат", done) { throw it } }.map { it.text })
        assertEquals(listOf("Невский проспект, 28"), await<List<LegacySuggestResult>> { done -> geocoder.suggest("проспект", done) { throw it } }.map { it.text })
    }

    @Test
    fun aPointGivesTheNearestPlacesCityAndStreetWithThePointsCoordinates() {
        geocoder.initialize(RuntimeEnvironment.getApplication(), null)

        val place = await<LegacySuggestResult?> { done -> geocoder.searchPoint(55.7586, 37.6110, done) { throw it } }!!
        assertEquals("Москва, Тверская улица, 7", place.text)
        // Coordinates come back as strings in the result's extra, and 37.6110 is written as
        // "37.611" without the trailing zero.
        assertEquals("55.7586", place.extra.findValueByType(Extra.Param.Type.LATITUDE))
        assertEquals("37.611", place.extra.findValueByType(Extra.Param.Type.LONGITUDE))
    }
}
