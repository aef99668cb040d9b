package ru.quarevio.android.wizardold.views.map

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.mapview.MapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.quarevio.android.wizardold.core.await
import ru.quarevio.android.wizardold.core.startChatActionWizard
import ru.quarevio.android.wizardold.objects.Extra
import ru.quarevio.android.wizardold.suggest.SuggestActivity
import ru.quarevio.android.wizardold.views.map.presentation.view.WizardMapView
import ru.quarevio.client.R
import server.BackendServer
import server.MAPKIT_SEARCH_PATH
import server.OldWizardEndpoints

/** The old wizard's map question, as a chat's action starts the wizard, over the MapKit stand-in and the backend's places. */
@RunWith(RobolectricTestRunner::class)
class WizardMapViewTest {
    /**
     * A new backend is started for each test instance, and MapKit search is pointed at it through
     * a system property that stop() clears.
     */
    private val backend = BackendServer.start().also { System.setProperty("yandex.mapkit.search", it.url + MAPKIT_SEARCH_PATH) }

    @After
    fun stop() {
        System.clearProperty("yandex.mapkit.search")
        backend.stop()
    }

    /**
     * Finds the question by the tag that matches the question id "address" on the slide.
     */
    private fun Activity.mapQuestion(): WizardMapView? = window.decorView.findViewWithTag("address")

    /** The user drags the map [dy] pixels down: its centre moves north. */
    private fun drag(map: View, dy: Float) {
        // Down, a move halfway and up, 10 ms apart and all along x = 100, make up a single short
        // vertical drag of dy pixels.
        val time = SystemClock.uptimeMillis()
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100f, 100f + dy / 2, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100f, 100f + dy, 0))
    }

    @Test
    fun thePlaceTheMapStopsAtIsTheAnswerSent() {
        backend.oldWizard.slides = listOf(OldWizardEndpoints.Slide("address", listOf(OldWizardEndpoints.Question("address", "yandexSuggest", "Where", required = true))))
        // With the permission already granted, the location button shows the map straight away and
        // no dialog is asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = startChatActionWizard(backend)
        activity.await { mapQuestion() != null }
        val question = activity.mapQuestion()!!

        // Pressing next on an empty required answer shows the validation icon instead of going on.
        activity.findViewById<Button>(R.id.wizard_next_button).performClick()
        assertEquals("A required place is asked for first", View.VISIBLE, question.findViewById<View>(R.id.view_tagged_suggest_iv_validation_error).visibility)

        question.findViewById<View>(R.id.view_map_suggest_my_location_button).performClick()
        assertEquals(View.VISIBLE, question.mapView.visibility)
        val map = question.mapView as MapView
        map.map.move(CameraPosition(Point(55.7580, 37.6112), 15f, 0f, 0f))
        drag(map, 6f)
        // The address field is filled only after the map stops and the address lookup answers.
        activity.await { question.editText.text.toString() == "Москва, Тверская улица, 7" }

        activity.findViewById<Button>(R.id.wizard_next_button).performClick()
        // The slide is the last one, so next sends the answers and finishes the activity.
        activity.await { isFinishing }
        val session = backend.oldWizard.sessions.values.single()
        assertEquals(mapOf("address" to "Москва, Тверская улица, 7"), session.answers.toMap())
        assertTrue(session.completed)
    }

    private fun Activity.rows(): List<CheckedTextView> {
        // Robolectric does not lay out the list by itself. Measuring it and laying it out at 1000
        // by 2000 binds the view holders, and without that findViewHolderForAdapterPosition
        // returns null.
        val list = findViewById<RecyclerView>(R.id.suggest_list)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView as CheckedTextView }
    }

    @Test
    fun theInputOpensThePlaceSearchWhosePickIsSentWithItsPoint() {
        backend.oldWizard.slides = listOf(OldWizardEndpoints.Slide("address", listOf(OldWizardEndpoints.Question("address", "yandexSuggest", "Where", required = true))))
        val wizard = startChatActionWizard(backend)
        wizard.await { mapQuestion() != null }
        wizard.mapQuestion()!!.editText.performClick()
        // Robolectric only records started activities, so the search screen is built by hand from
        // the intent the wizard started for a result. peek leaves that intent queued for the call
        // at 162.
        val search = Robolectric.buildActivity(SuggestActivity::class.java, shadowOf(wizard).peekNextStartedActivityForResult().intent).setup().get()

        search.findViewById<EditText>(R.id.suggest_search).setText("Арбат")
        search.await { rows().isNotEmpty() }
        assertEquals(listOf("улица Арбат, 10, Москва"), search.rows().map { it.text.toString() })
        search.rows().single().performClick()
        search.await { isFinishing }
        // Hands the search screen's result code and intent back to the wizard as the result of the
        // request it made.
        shadowOf(wizard).receiveResult(shadowOf(wizard).nextStartedActivityForResult.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals("улица Арбат, 10, Москва", wizard.mapQuestion()!!.editText.text.toString())

        wizard.findViewById<Button>(R.id.wizard_next_button).performClick()
        wizard.await { isFinishing }
        assertEquals(mapOf("address" to "улица Арбат, 10, Москва"), backend.oldWizard.sessions.values.single().answers.toMap())
        // The pick also carries its coordinates in the answer's extras, not only its text.
        val point = wizard.mapQuestion()!!.response!!.items.single().extra
        assertEquals("55.752", point.findValueByType(Extra.Param.Type.LATITUDE))
    }

    @Test
    fun aLocationPermissionRefusedForGoodOffersTheLocationSettings() {
        backend.oldWizard.slides = listOf(OldWizardEndpoints.Slide("address", listOf(OldWizardEndpoints.Question("address", "yandexSuggest", "Where", required = true))))
        val wizard = startChatActionWizard(backend)
        wizard.await { mapQuestion() != null }
        val question = wizard.mapQuestion()!!

        question.findViewById<View>(R.id.view_map_suggest_my_location_button).performClick()
        val asked = shadowOf(wizard).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        // The permission answer is delivered by hand as a refusal, with the request code and
        // permissions the wizard asked for.
        wizard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("The map stays hidden", View.GONE, question.mapView.visibility)

        // The red button of the dialog that follows the refusal opens the system location
        // settings.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_red).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(wizard).nextStartedActivity.action)
    }
}
