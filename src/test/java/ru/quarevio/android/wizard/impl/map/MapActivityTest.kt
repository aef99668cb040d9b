/*
 * Exercises MapActivity against the backend supplied by AppBackendTest. Before each test a
 * map-search system property is pointed at that backend. A "flags" SharedPreferences switch,
 * submit_geo_by_warp, chooses whether the place under the map centre is named by the backend's
 * reverseGeoOne operation or by the map-search path. Each test opens the activity with a
 * MapModuleContext, drags the map, and waits on the main looper for the place label to change. It
 * then checks the result intent, the requests the backend logged, the permission-denied flow, or
 * the full round trip from the order form back into a stored wizard order.
 */
package ru.quarevio.android.wizard.impl.map

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.quarevio.AlertDialogFragment
import ru.quarevio.City
import ru.quarevio.MapModuleContext
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.icons.LIconsTextField
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import server.MAPKIT_SEARCH_PATH
import server.WizardOrder
import server.WizardQuestion
import server.WizardSlideDef
import server.wizard

@RunWith(RobolectricTestRunner::class)
class MapActivityTest : AppBackendTest() {

    @Before
    fun pointMapKitAtTheStandIn() {
        // The property is set before any activity is created, so the map search goes to
        // backend.url plus MAPKIT_SEARCH_PATH.
        System.setProperty("yandex.mapkit.search", backend.url + MAPKIT_SEARCH_PATH)
    }

    @After
    fun clearMapKit() {
        // The property and the flags are cleared after each test so they don't carry into the next
        // one; commit() writes synchronously.
        System.clearProperty("yandex.mapkit.search")
        flags().edit().clear().commit()
    }

    /**
     * The preferences file holding the submit_geo_by_warp switch that the tests set.
     */
    private fun flags() = RuntimeEnvironment.getApplication().getSharedPreferences("flags", Context.MODE_PRIVATE)

    /** The map picker as the player's router opens it: for question 7, at a point south of Tverskaya 7. */
    private fun openMap() = Robolectric.buildActivity(
        MapActivity::class.java,
        Intent().putExtra("map_module_context", MapModuleContext(7, 55.7500, 37.6112, "Start street", "Start city", null, null)),
    ).setup().get()

    /**
     * Polls for up to 10 seconds, moving the main looper clock 20 ms at a time and sleeping so
     * network threads can deliver. On timeout it returns quietly, so each caller checks the
     * condition again with an assert or a lookup afterwards.
     */
    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The user drags the map [dy] pixels down: the map's centre moves north. */
    private fun drag(activity: Activity, dy: Float) {
        // The map view is taken as the first child of the first child of root_container, which
        // ties this helper to that layout.
        val map = (activity.findViewById<ViewGroup>(R.id.root_container).getChildAt(0) as ViewGroup).getChildAt(0)
        // All three events share one down time; the move stops halfway and the up event ends at
        // the full distance.
        val time = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100f, 100f + dy / 2, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100f, 100f + dy, 0))
    }

    @Test
    fun thePointTheMapStopsAtIsNamedByTheBackendAndReturnedAsTheAnswer() {
        // With the flag on, the backend's reverseGeoOne names the point.
        flags().edit().putBoolean("submit_geo_by_warp", true).commit()
        val activity = openMap()
        // Before any drag, the label shows the street passed in MapModuleContext.
        assertEquals("Start street", activity.findViewById<TextView>(R.id.map_place).text.toString())

        // A 6-pixel drag moves the centre north, from latitude 55.7500 to about 55.7582 as checked
        // below, and leaves the longitude unchanged.
        drag(activity, 6f)
        waitFor { activity.findViewById<TextView>(R.id.map_place).text.toString() == "Тверская улица, 7" }
        assertEquals("Москва", activity.findViewById<TextView>(R.id.map_country).text.toString())

        activity.findViewById<View>(R.id.map_select_button).performClick()
        // Select returns RESULT_OK and echoes question 7 from the MapModuleContext.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(7, result.getIntExtra("question_id", 0))
        val answer = result.getParcelableExtra<Answer.GeoAnswer>("answer_geo")!!
        // The answer text is the city and the street joined with ", ".
        assertEquals("Москва, Тверская улица, 7", answer.text)
        assertEquals(55.7582, answer.coordinates.latitude, 0.0005)
        assertEquals(37.6112, answer.coordinates.longitude, 0.0001)
        // The precision must be present and within 0..100.
        assertEquals(true, answer.coordinates.precision!! in 0..100)
        // Shows that the name came through the backend flag path.
        assertEquals(true, backend.state.requests.any { it.operation == "reverseGeoOne" })
    }

    @Test
    fun withoutTheBackendFlagTheMapSearchNamesThePoint() {
        val activity = openMap()
        // Requests are counted before the drag, so only the ones the drag caused are examined.
        val before = backend.state.requests.size
        drag(activity, 6f)
        waitFor { activity.findViewById<TextView>(R.id.map_place).text.toString() == "Тверская улица, 7" }
        val asked = backend.state.requests.drop(before)
        // With the flag off, no reverseGeoOne call is made, and the search path is used instead.
        assertEquals(false, asked.any { it.operation == "reverseGeoOne" })
        assertEquals(true, asked.any { it.path == MAPKIT_SEARCH_PATH })
    }

    @Test
    fun aPointNoPlaceIsKnownForKeepsTheLastAddressAndHidesTheLoader() {
        flags().edit().putBoolean("submit_geo_by_warp", true).commit()
        // Emptying the backend's place list makes reverse geocoding find nothing; the copy in
        // known is restored in finally, even if an assert fails.
        val places = backend.state.data.places.places
        val known = places.toList()
        places.clear()
        try {
            val activity = openMap()
            drag(activity, 6f)
            // Waits first for the request and then for the loader to hide, since the loader can
            // still be visible once the request is logged.
            waitFor { backend.state.requests.any { it.operation == "reverseGeoOne" } }
            waitFor { activity.findViewById<View>(R.id.map_suggest_loader).visibility != View.VISIBLE }
            // With no place found, the label keeps the start street.
            assertEquals("Start street", activity.findViewById<TextView>(R.id.map_place).text.toString())
            assertEquals(View.GONE, activity.findViewById<View>(R.id.map_suggest_loader).visibility)
        } finally {
            places.addAll(known)
        }
    }

    @Test
    fun aLocationPermissionDeniedForGoodOffersTheAppSettings() {
        val activity = openMap()
        // The button takes no second click within its interval of the first; the device has been up for a while.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        activity.findViewById<View>(R.id.map_my_location_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The permission request the button made, replayed below with a denial.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()

        // The alert dialog fragment lives in the child fragment manager of the activity's first
        // fragment.
        val fragment = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first()
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().single()
        val actions = dialog.dialog!!.findViewById<View>(R.id.dialog_alert_actions)
        // The confirm action is found by its view tag.
        actions.findViewWithTag<View>("action_error_permissions_confirm").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming opens the app's details settings, and the map stays open.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertFalse(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    fun theAddressQuestionsMapOpensFromTheOrderFormAndThePointPickedThereComesBackToIt() {
        // Signs in a client account and saves a city before opening the app.
        AppActivityDriver.signInClient(backend, backend.state.accounts.account(phone = "79005550307", name = "Vera").id)
        PreferencesCityStorage(AppActivityDriver.app).saveCity(City("c1", "Moscow"))
        // The backend wizard gets a single slide, 901, with the required geo question 9.
        backend.state.wizard.slides.apply { clear(); add(WizardSlideDef(901, "Where", listOf(WizardQuestion(9, "YandexGeo", "Address", required = true)))) }
        // An earlier order with an answer to question 9 is stored; the new order sent below makes
        // the count 2.
        backend.state.wizard.orders += WizardOrder(1, "h1", "earlier", mapOf(9 to listOf(buildJsonObject {
            put("text", "улица Арбат, 10, Москва"); put("lat", 55.7520); put("lng", 37.5968)
        })))
        val host = AppActivityDriver.open()
        host.goToSearchCreateOrder(PServiceInfo(61, "Painting", projectId = "p1"))
        waitFor { host.findViewById<View>(R.id.question_geo_item) != null }
        host.findViewById<View>(R.id.question_geo_item).performClick()
        waitFor { host.findViewById<View>(R.id.question_geo_map_map_container) != null }
        host.findViewById<View>(R.id.question_geo_map_map_container).performClick()
        // The host asks for MapActivity for a result; Robolectric does not launch it, so the test
        // builds it from the captured intent.
        val request = shadowOf(host).nextStartedActivityForResult
        assertEquals(MapActivity::class.java.name, request.intent.component?.className)

        val map = Robolectric.buildActivity(MapActivity::class.java, request.intent).setup().get()
        drag(map, 12f)
        waitFor { map.findViewById<TextView>(R.id.map_place).text.toString() == "Тверская улица, 7" }
        map.findViewById<View>(R.id.map_select_button).performClick()
        // The map's result is handed back to the host by hand, as the system would.
        shadowOf(host).receiveResult(request.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        val field = { host.findViewById<LIconsTextField>(R.id.question_geo_input_address).getText().toString() }
        waitFor { field() == "Москва, Тверская улица, 7" }
        assertEquals("Москва, Тверская улица, 7", field())

        // Next submits the order, and the test waits until the backend holds two orders.
        host.findViewById<View>(R.id.fragment_player_next_button).performClick()
        waitFor { backend.state.wizard.orders.size == 2 }
        // The stored text is a JSON string, so its toString() keeps the quotes.
        assertEquals("\"Москва, Тверская улица, 7\"", backend.state.wizard.orders.last().answers.getValue(9).single()["text"].toString())
    }
}
