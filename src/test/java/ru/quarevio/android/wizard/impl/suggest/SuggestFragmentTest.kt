/*
 * Tests SuggestFragment as a dialog over a bare FragmentActivity, and SuggestActivity as its
 * standalone host. show registers listeners for both result keys and records each bundle in
 * results. This lets tests read what the dialog sends without a player. Lists are measured and
 * laid out by hand before rows are read, and awaitMainUntil polls until the backend's data
 * arrives. The tests cover single, multiple and address choice, the activity's result intent, and
 * a source the backend refuses.
 */
package ru.quarevio.android.wizard.impl.suggest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.GeoPoint
import ru.quarevio.SuggestContext
import ru.quarevio.SuggestItem
import ru.quarevio.android.wizard.impl.objects.Extra
import ru.quarevio.android.wizard.impl.player.presentation.awaitMainUntil
import ru.quarevio.android.wizard.impl.suggest.data.SuggestMode
import ru.quarevio.android.wizard.impl.suggest.view.SuggestFragment
import ru.quarevio.client.AppBackendTest
import server.MAPKIT_SEARCH_PATH

@RunWith(RobolectricTestRunner::class)
class SuggestFragmentTest : AppBackendTest() {

    /**
     * JUnit creates a new instance for each test, so this activity and results never carry over
     * between tests.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val results = mutableMapOf<String, Bundle>()

    /** Shows the suggest dialog as the player's router does, with the slide's result listeners. */
    private fun show(mode: SuggestMode, source: String?, area: GeoPoint? = null): SuggestFragment {
        val manager = activity.supportFragmentManager
        // Both keys are listened to: in these tests, single and multiple choice answer on
        // SuggestRequestKey, and address choice on SuggestMapRequestKey.
        listOf("SuggestRequestKey", "SuggestMapRequestKey").forEach { key ->
            manager.setFragmentResultListener(key, activity) { _, bundle -> results[key] = bundle }
        }
        // Only the question id 7, source, mode and area vary here. The tests expect 7 back as the
        // result's question id.
        val context = SuggestContext(7, source, null, null, mode, "Service", false, area, null, null, null, false)
        return SuggestFragment.newInstance(context, emptyList()).also {
            it.show(manager, "SuggestFragmentTag")
            // Runs the show transaction now, so the dialog's binding exists when the caller uses
            // it.
            manager.executePendingTransactions()
        }
    }

    private fun rows(fragment: SuggestFragment): List<CheckedTextView> {
        val list = fragment.binding.list
        // An exact 1080 by 1920 measure makes the RecyclerView bind its rows, each cast to
        // CheckedTextView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) as CheckedTextView }
    }

    @Test
    fun aSuggestionFoundByTheStandInComesBackToTheSlide() {
        val fragment = show(SuggestMode.SINGLE_CHOICE, "services")
        // The "services" source gives six rows before anything is typed.
        awaitMainUntil { rows(fragment).size == 6 }
        // Typing filters through the backend search, and "pipe" leaves one row.
        fragment.binding.searchInput.setText("pipe")
        awaitMainUntil { rows(fragment).map { it.text.toString() } == listOf("Pipe repair") }

        rows(fragment)[0].performClick()
        awaitMainUntil { results.isNotEmpty() }
        val result = results.getValue("SuggestRequestKey")
        assertEquals(7, result.getInt("SuggestResultQuestionIdKey"))
        // Bundle.get is deprecated and the cast is unchecked, hence the suppression. Pipe repair
        // is expected back as id "2".
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        assertEquals(listOf("2"), (result.get("SuggestResultChosenItemsKey") as List<SuggestItem>).map { it.id })
        // In single choice, the tap both sends the result and dismisses the dialog.
        awaitMainUntil { !fragment.isAdded }
    }

    @Test
    fun anAddressSearchListsTheMapsPlacesAndReturnsThePickedOneLocated() {
        // Points the map search at the test backend through a system property, cleared once a
        // result arrives.
        System.setProperty("yandex.mapkit.search", backend.url + MAPKIT_SEARCH_PATH)
        // Autocomplete mode has no data source and searches within the given GeoPoint area.
        val fragment = show(SuggestMode.AUTOCOMPLETE_CHOICE, null, GeoPoint(55.0, 37.0, 56.0, 38.0))
        fragment.binding.searchInput.setText("Тверская")
        awaitMainUntil { rows(fragment).map { it.text.toString() } == listOf("Тверская улица, 7") }

        rows(fragment)[0].performClick()
        // In this mode a tap only marks the place; the apply button sends it.
        awaitMainUntil { fragment.binding.applyButton.visibility == View.VISIBLE }
        fragment.binding.applyButton.performClick()
        awaitMainUntil { results.isNotEmpty() }
        System.clearProperty("yandex.mapkit.search")
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val place = (results.getValue("SuggestMapRequestKey").get("SuggestResultChosenItemsKey") as List<SuggestItem>).single()
        assertEquals("Москва, Тверская улица, 7", place.id)
        // The place's id is its full address, and its coordinates are read from params.
        assertEquals(listOf("55.7587", "37.6112"), listOf(Extra.Param.Type.LATITUDE, Extra.Param.Type.LONGITUDE).map { place.params.valueOf(it) })
    }

    @Test
    fun multipleChoiceAppliesEveryTickedItem() {
        val fragment = show(SuggestMode.MULTI_CHOICE, "services")
        awaitMainUntil { rows(fragment).size == 6 }
        rows(fragment)[0].performClick()
        rows(fragment)[2].performClick()
        val apply = fragment.binding.applyButton
        awaitMainUntil { apply.visibility == View.VISIBLE }
        // The button label counts the ticked rows.
        assertEquals("Apply (2)", apply.text.toString())
        apply.performClick()
        awaitMainUntil { results.isNotEmpty() }
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        assertEquals(listOf("1", "3"), (results.getValue("SuggestRequestKey").get("SuggestResultChosenItemsKey") as List<SuggestItem>).map { it.id })
    }

    @Test
    fun theSuggestActivityReturnsTheChosenItemAsItsResult() {
        val context = SuggestContext(9, "services", null, null, SuggestMode.SINGLE_CHOICE, "Service", false, null, null, null, null, false)
        // The activity takes the context and the pre-chosen items as intent extras, here with
        // question id 9.
        val intent = Intent(Intent.ACTION_VIEW).putExtra("ex_suggest_context", context).putExtra("ex_pre_chosen_items", arrayListOf<SuggestItem>())
        val host = Robolectric.buildActivity(SuggestActivity::class.java, intent).setup().get()
        val fragment = host.supportFragmentManager.fragments.single() as SuggestFragment
        awaitMainUntil { rows(fragment).size == 6 }
        // A single tap sets RESULT_OK and finishes, with no separate apply.
        rows(fragment)[2].performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        assertEquals(9, shadowOf(host).resultIntent.getIntExtra("question_id", 0))
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        assertEquals(listOf("Electrician"), (shadowOf(host).resultIntent.getSerializableExtra("chosenItems") as List<SuggestItem>).map { it.name })
        assertTrue(host.isFinishing)
    }

    @Test
    fun aSourceTheStandInRefusesHidesTheLoaderAndShowsNothing() {
        val fragment = show(SuggestMode.SINGLE_CHOICE, "no-such-source")
        val progress = fragment.binding.progress
        // The loader is already visible right after show, before the backend answers.
        assertEquals(View.VISIBLE, progress.visibility)
        // Once refused, the loader hides, and no rows or result appear.
        awaitMainUntil { progress.visibility == View.GONE }
        assertEquals(0, rows(fragment).size)
        assertTrue(results.isEmpty())
    }
}
