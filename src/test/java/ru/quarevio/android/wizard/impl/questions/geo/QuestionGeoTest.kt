/*
 * Robolectric tests of the address question against the backend server. They cover offering an
 * address from an earlier order, clearing it and picking it again, and refusing an address that is
 * too coarse. They also cover naming a searched place through the backend's geocoder when a
 * shared-preference flag is set, failing a place lookup that has no result, and the my-location
 * button on a device without location. Rows are inflated here and bound with the base class's
 * bound to the items the slide last submitted. Results are read from the rows, the slide's items
 * or the order the server stored.
 */
package ru.quarevio.android.wizard.impl.questions.geo

import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.LinearLayout
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import android.Manifest
import org.robolectric.Shadows.shadowOf
import ru.quarevio.DependencyProvider
import ru.quarevio.GeoMapBinding
import ru.quarevio.GeoMapItem
import ru.quarevio.QuestionGeoMapViewHolder
import ru.quarevio.WizardApplicationDependencies
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.content.Context
import ru.quarevio.MapSuggestAction
import ru.quarevio.FlatSlidePresenter
import ru.quarevio.GeoInputBinding
import ru.quarevio.GeoInputItem
import ru.quarevio.GeoRecentAddressBinding
import ru.quarevio.GeoRecentAddressItem
import ru.quarevio.HintItem
import ru.quarevio.MapPoint
import ru.quarevio.QuestionGeoRecentAddressViewHolder
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.questions.geo.domain.PlaceResultCallback
import ru.quarevio.android.wizard.impl.questions.geo.holders.QuestionGeoInputViewHolder
import ru.quarevio.client.R
import server.WizardOrder
import server.WizardQuestion
import server.WizardSlideDef
import server.wizard
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class QuestionGeoTest : GeoSlideTestBase() {

    /** An address given in an earlier order, as the stand-in offers it among the recent ones. */
    private fun givenEarlierAddress(text: String, precision: Int) {
        given(WizardQuestion(9, "YandexGeo", "Address", required = true))
        backend.state.wizard.orders += WizardOrder(1, "h1", "earlier", mapOf(9 to listOf(buildJsonObject {
            put("type", "AnswerYandexGeo"); put("text", text); put("lat", 55.7601); put("lng", 37.6186); put("precision", precision)
        })))
    }

    /**
     * Builds a new row on each call. single fails unless exactly one recent-address item is shown,
     * so call this only while recent addresses are offered.
     */
    private fun recentRow(slide: FlatSlidePresenter): QuestionGeoRecentAddressViewHolder {
        val view = inflate(R.layout.item_question_geo_recent_address)
        val holder = QuestionGeoRecentAddressViewHolder(
            GeoRecentAddressBinding(view as LinearLayout, view.findViewById(R.id.question_geo_divider), view.findViewById(R.id.question_geo_item))
        )
        return holder.bound(flatView.items.filterIsInstance<GeoRecentAddressItem>().single(), slide)
    }

    /**
     * The root view fills two binding slots; single fails unless exactly one input item is shown.
     */
    private fun inputRow(slide: FlatSlidePresenter): QuestionGeoInputViewHolder {
        val view = inflate(R.layout.item_question_geo_input) as ConstraintLayout
        return QuestionGeoInputViewHolder(
            GeoInputBinding(
                view, view.findViewById(R.id.question_geo_input_address), view,
                view.findViewById<ViewStub>(R.id.question_geo_input_input_disable_background),
                view.findViewById<ViewStub>(R.id.question_geo_input_input_progress)
            )
        ).bound(flatView.items.filterIsInstance<GeoInputItem>().single(), slide)
    }

    /**
     * Clears the "flags" preferences after each test, so a flag set in one test does not carry
     * into the next.
     */
    @After
    fun clearFlags() {
        RuntimeEnvironment.getApplication().getSharedPreferences("flags", Context.MODE_PRIVATE).edit().clear().commit()
    }

    @Test
    fun recentAddressIsChosenClearedAndSubmitted() {
        givenEarlierAddress("Tverskaya 1, Moscow", 10)
        val slide = start()
        assertEquals(listOf("Tverskaya 1, Moscow"), flatView.items.filterIsInstance<GeoRecentAddressItem>().map { it.address })

        // Choosing the recent address fills the input and takes the recent-address rows away.
        recentRow(slide).binding.item.performClick()
        idle()
        val input = inputRow(slide)
        assertEquals("Tverskaya 1, Moscow", input.binding.inputView.getText().toString())
        assertEquals(emptyList<GeoRecentAddressItem>(), flatView.items.filterIsInstance<GeoRecentAddressItem>())

        // The clear icon drops the answer and offers the recent addresses again.
        input.binding.inputView.setEndIconVisibility(true)
        (input.binding.inputView.getChildAt(input.binding.inputView.childCount - 1)).performClick()
        assertEquals(null, flatView.items.filterIsInstance<GeoInputItem>().single().text)
        recentRow(slide).binding.item.performClick()
        idle()
        player.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        // The stored text is a JSON string, so its toString keeps the quotes.
        val given = backend.state.wizard.orders.last().answers.getValue(9).single()
        assertEquals("\"Tverskaya 1, Moscow\"", given["text"].toString())
        assertEquals("55.7601", given["lat"].toString())
    }

    @Test
    fun addressLessPreciseThanTheQuestionTakesIsRefused() {
        // Precision 5000 here against 10 in the first test; this coarser address is refused with a
        // hint.
        givenEarlierAddress("Moscow", 5000)
        val slide = start()
        recentRow(slide).binding.item.performClick()
        idle()
        player.onNextButtonClicked()
        awaitMainUntil { flatView.items.any { it is HintItem } }
        assertEquals(listOf("Choose the exact address"), flatView.items.filterIsInstance<HintItem>().map { it.text })
        // Only the earlier order exists, so nothing new was submitted; the input still holds the
        // refused text.
        assertEquals(1, backend.state.wizard.orders.size)
        assertTrue(flatView.items.filterIsInstance<GeoInputItem>().single().text == "Moscow")
    }

    @Test
    fun placeChosenInTheSearchIsNamedByTheBackendsGeocoderAndSubmitted() {
        // With this flag set, the chosen point is named by the backend's geocoder.
        RuntimeEnvironment.getApplication().getSharedPreferences("flags", Context.MODE_PRIVATE).edit().putBoolean("submit_geo_by_warp", true).commit()
        given(WizardQuestion(9, "YandexGeo", "Address", required = true))
        val slide = start()
        // The address search's choice, as the slide hands it on: a point near Tverskaya 7.
        slide.submitAction(9, MapSuggestAction.MapSuggest("Тверская 7", 55.7588, 37.6112))
        // The naming runs in the background, so each check idles the looper first.
        awaitMainUntil { idle(); flatView.items.filterIsInstance<GeoInputItem>().single().text != null }
        assertEquals("Тверская улица, 7, Москва", inputRow(slide).binding.inputView.getText().toString())

        player.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        // single holds because given cleared the earlier orders.
        assertEquals("\"Тверская улица, 7, Москва\"", backend.state.wizard.orders.single().answers.getValue(9).single()["text"].toString())
    }

    @Test
    fun aPlaceSearchWithNoResultEndsTheWaitWithAnError() {
        given(WizardQuestion(9, "YandexGeo", "Address", required = true))
        start()
        var outcome: Result<MapPoint>? = null
        // Calling the callback with null resumes the waiting continuation with a
        // NoSuchElementException failure.
        PlaceResultCallback(Continuation(EmptyCoroutineContext) { outcome = it })(null)
        assertTrue(outcome?.exceptionOrNull() is NoSuchElementException)
    }

    @Test
    fun myLocationAskedWithThePermissionGivenSaysLocationIsOffWhereTheDeviceHasNone() {
        // With the permission granted, the click gets past the permission check. The device
        // reports no location, so the screen shows the location-disabled message and no activity
        // is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        givenEarlierAddress("Tverskaya 1, Moscow", 10)
        val slide = start()
        recentRow(slide).binding.item.performClick()
        idle()
        val view = inflate(R.layout.item_question_geo_map) as ConstraintLayout
        val map = QuestionGeoMapViewHolder(
            GeoMapBinding(view, view.findViewById(R.id.question_geo_map_map_container), view.findViewById(R.id.question_geo_map_my_location_button)),
            ((context as DependencyProvider).dependencies[WizardApplicationDependencies::class.java] as WizardApplicationDependencies).mapViewCallback()!!
        ).bound(flatView.items.filterIsInstance<GeoMapItem>().single(), slide)

        map.binding.myLocationButton.performClick()
        awaitMainUntil { idle(); screen.messageRes != null }
        assertEquals(R.string.wizard_location_disabled_title, screen.messageRes)
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
