/*
 * Shows MapSuggestFragment as a dialog over a bare AppCompatActivity, with a MapSuggestContext for
 * question 12 and one recent address. The answer is read from the fragment result the host
 * receives under SuggestMapRequestKey, and result stays null until one arrives. The tests cover
 * three paths: picking a place found for typed text, which needs the map-search property pointed
 * at the backend; picking the recent address; and a search that fails because the property is left
 * unset.
 */
package ru.quarevio.android.wizard.impl.mapsuggest

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AnswerLocation
import ru.quarevio.MapSuggestContext
import ru.quarevio.SuggestItem
import ru.quarevio.android.wizard.impl.mapsuggest.view.MapSuggestFragment
import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.android.wizard.impl.objects.Extra
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField
import server.MAPKIT_SEARCH_PATH

@RunWith(RobolectricTestRunner::class)
class MapSuggestFragmentTest : AppBackendTest() {

    @After
    fun clearMapKit() = System.clearProperty("yandex.mapkit.search").let { }

    /**
     * JUnit makes a new instance for each test, so each test gets its own host activity.
     */
    private val hostActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private var result: Bundle? = null

    /** The dialog as the player's router shows it, for question 12 with one recent address. */
    private fun open(): MapSuggestFragment {
        // The listener is registered before the dialog is shown, so no result is missed.
        hostActivity.supportFragmentManager.setFragmentResultListener("SuggestMapRequestKey", hostActivity) { _, bundle -> result = bundle }
        val recent = Answer.GeoAnswer("Москва, улица Арбат, 10", AnswerLocation(55.7520, 37.5968), 3)
        return MapSuggestFragment().apply {
            arguments = Bundle().apply { putParcelable("module_context", MapSuggestContext(12, null, listOf(recent), null)) }
            show(hostActivity.supportFragmentManager, MapSuggestFragment.TAG)
            // Running the pending transactions creates the dialog's view right away, so
            // requireView works on the returned fragment.
            hostActivity.supportFragmentManager.executePendingTransactions()
        }
    }

    /**
     * Polls for up to 10 seconds, moving the main looper clock 50 ms each round; on timeout it
     * returns quietly and the caller's checks decide.
     */
    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun rows(dialog: MapSuggestFragment): List<View> {
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.map_suggest_suggests)
        // Measuring and laying out the list at a fixed 1080x1920 makes it bind rows for its
        // current items, so the returned children match the latest data.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun title(row: View) = row.findViewById<TextView>(android.R.id.text1).text.toString()

    /**
     * Reads the latitude and longitude params from the item's extra; single() fails if either one
     * is missing or repeated.
     */
    private fun SuggestItem.point() = listOf(Extra.Param.Type.LATITUDE, Extra.Param.Type.LONGITUDE)
        .map { type -> extra._params.single { it.key == type }.value.toDouble() }

    @Test
    fun aPlaceFoundForTypedTextIsReturnedWithItsPoint() {
        // Only this test points search at the backend; the failing-search test relies on the
        // property being unset.
        System.setProperty("yandex.mapkit.search", backend.url + MAPKIT_SEARCH_PATH)
        val dialog = open()
        // Before any typing, the only row is the recent address.
        assertEquals(listOf("Москва, улица Арбат, 10"), rows(dialog).map(::title))

        dialog.requireView().findViewById<MIconsTextField>(R.id.map_suggest_search_text).setText("тверская")
        // Typing replaces the rows with the search results.
        waitFor { rows(dialog).map(::title) == listOf("Тверская улица, 7") }
        rows(dialog).single().performClick()
        val submit = dialog.requireView().findViewById<View>(R.id.map_suggest_submit_button)
        // The submit button is enabled only after a row has been picked, so the test waits for it.
        waitFor { submit.isEnabled }
        submit.performClick()
        waitFor { result != null }

        assertEquals(12, result!!.getInt("SuggestResultQuestionIdKey"))
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val place = (result!!.get("SuggestResultChosenItemsKey") as List<SuggestItem>).single()
        // The returned id joins the city and the place name.
        assertEquals("Москва, Тверская улица, 7", place.id)
        assertEquals(listOf(55.7587, 37.6112), place.point())
        waitFor { !dialog.isAdded }
        assertTrue(!dialog.isAdded)
    }

    @Test
    fun aRecentAddressIsReturnedAsItWas() {
        val dialog = open()
        // Tapping the recent row returns right away with no submit step; idle delivers the result.
        rows(dialog).single().performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(12, result!!.getInt("SuggestResultQuestionIdKey"))
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val place = (result!!.get("SuggestResultChosenItemsKey") as List<SuggestItem>).single()
        assertEquals("Москва, улица Арбат, 10", place.id)
        // The coordinates are exactly the ones given in the context.
        assertEquals(listOf(55.7520, 37.5968), place.point())
    }

    @Test
    fun aSearchThatFailsClosesTheDialogWithNoAnswer() {
        val dialog = open()
        // With the property unset the search fails; the dialog closes and no result is set.
        dialog.requireView().findViewById<MIconsTextField>(R.id.map_suggest_search_text).setText("тверская")
        waitFor { !dialog.isAdded }
        assertTrue(!dialog.isAdded)
        assertNull(result)
    }
}
