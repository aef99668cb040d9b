/*
 * Drives a required map-choice question through the geo slide harness that GeoSlideTestBase
 * provides. Each test declares question 10, starts the player and binds real view holders to the
 * items the fake flat view received. One test feeds a place back as the map screen would and
 * follows it into the finished order. The other two follow the my-location row into the permission
 * activity, which Robolectric rebuilds from the intent the row started, and check what a denied or
 * empty permission result leads to.
 */
package ru.quarevio.android.wizard.impl.questions.mapchoice

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.FlatSlidePresenter
import ru.quarevio.HintItem
import ru.quarevio.InputMapItem
import ru.quarevio.MyLocationMapItem
import ru.quarevio.ViewAction
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.questions.geo.GeoSlideTestBase
import ru.quarevio.android.wizard.impl.questions.mapchoice.holders.QuestionMapChoiceInputViewHolder
import ru.quarevio.android.wizard.impl.questions.mapchoice.holders.QuestionMapChoiceMyLocationViewHolder
import ru.quarevio.client.R
import ru.quarevio.permissionchecker.PermissionCheckerActivity
import server.WizardQuestion
import server.wizard

@RunWith(RobolectricTestRunner::class)
class QuestionMapChoiceTest : GeoSlideTestBase() {

    /**
     * Registers question 10 as a required map choice, then starts the player and returns the slide
     * presenter that the tests send events to.
     */
    private fun startPlaceQuestion(): FlatSlidePresenter {
        given(WizardQuestion(10, "MapChoice", "Place", required = true))
        return start()
    }

    /**
     * Binds the my-location holder to the one MyLocationMapItem in the submitted items; single()
     * fails the test if the slide rendered none or several.
     */
    private fun myLocationRow(slide: FlatSlidePresenter) = QuestionMapChoiceMyLocationViewHolder(inflate(R.layout.item_question_map_choice_my_location))
        .bound(flatView.items.filterIsInstance<MyLocationMapItem>().single(), slide)

    @Test
    fun placeChosenOnTheMapIsShownAndSubmittedAndNoneIsRefused() {
        val slide = startPlaceQuestion()
        // Next with no place chosen must be refused with the required hint before any place is
        // given.
        player.onNextButtonClicked()
        awaitMainUntil { flatView.items.any { it is HintItem } }
        assertEquals(listOf("Place is required"), flatView.items.filterIsInstance<HintItem>().map { it.text })

        // The map screen's choice, as the slide hands it on.
        slide.onEvent(10, ViewAction.PlaceSelected("Arbat 1, Moscow", 55.7494, 37.5912))
        // The input holder is built after the event, so it binds the item the slide produced for
        // the chosen place.
        val input = QuestionMapChoiceInputViewHolder(inflate(R.layout.item_question_map_choice_input))
            .bound(flatView.items.filterIsInstance<InputMapItem>().single(), slide)
        assertEquals("Arbat 1, Moscow", input.itemView.findViewById<CustomTextView>(R.id.item_question_map_choice_input_text).text.toString())
        assertEquals(emptyList<HintItem>(), flatView.items.filterIsInstance<HintItem>())

        player.onNextButtonClicked()
        awaitMainUntil { navigator.finished != null }
        // The label goes out as a JSON string, so its text keeps the surrounding quotes.
        assertEquals("\"Arbat 1, Moscow\"", backend.state.wizard.orders.single().answers.getValue(10).single()["label"].toString())
    }

    @Test
    fun myLocationRefusedForGoodOpensTheAppSettings() {
        val slide = startPlaceQuestion()
        myLocationRow(slide).itemView.performClick()

        // Tapping the row started an activity; its intent is read back from the application shadow
        // and used to build the permission screen.
        val request = shadowOf(context as android.app.Application).nextStartedActivity
        val permissions = Robolectric.buildActivity(PermissionCheckerActivity::class.java, request).create().get()
        // Fine location is denied, and the next activity started should be the system details page
        // for this app's package.
        permissions.onRequestPermissionsResult(2342, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))

        val settings = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${context.packageName}", settings.dataString)
    }

    @Test
    fun anInterruptedLocationRequestClosesThePermissionScreen() {
        myLocationRow(startPlaceQuestion()).itemView.performClick()

        val request = shadowOf(context as android.app.Application).nextStartedActivity
        val permissions = Robolectric.buildActivity(PermissionCheckerActivity::class.java, request).create().get()
        // The system answers a request that was cut short with no permissions.
        permissions.onRequestPermissionsResult(2342, emptyArray(), IntArray(0))

        assertTrue(permissions.isFinishing)
    }
}
