/*
 * Drives the sage search screen inside a real AppActivity against the test backend. Text typed
 * into the search field starts the suggest request, and the results are read from the suggest
 * recycler. waitFor polls the main looper, and rows lays the list out and keeps its TextView rows.
 * One test opens a profile from the list; the other checks the text shown for a service that may
 * not be ordered.
 */
package ru.quarevio.client.modules.sagesearch

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField
import ru.quarevio.client.modules.activities.AppActivity

@RunWith(RobolectricTestRunner::class)
class SageSearchScreenTest : AppBackendTest() {

    /**
     * Polls for up to 10 seconds, advancing the looper clock 20 ms per round and sleeping 20 ms;
     * it never fails itself.
     */
    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * The list is laid out by hand because nothing attaches it to a window. mapNotNull drops any
     * row that is not a TextView, so such rows never reach the assertions.
     */
    private fun rows(list: RecyclerView): List<TextView> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it) as? TextView }
    }

    @Test
    fun aTypedQueryListsServicesTheOrderRowAndProfilesAndAProfileOpens() {
        // setup() takes the activity through create, start and resume before the search screen is
        // opened.
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        activity.goToSageSearch()
        // Runs the queued fragment transaction so the search views exist before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.sage_search_suggest_recycler)

        // Setting the text alone starts the search; no button is pressed.
        activity.findViewById<MIconsTextField>(R.id.sage_search_text_field).setText("ремонт")
        waitFor { rows(list).isNotEmpty() }

        // Services come first, then the row that orders the typed query, then profiles.
        assertEquals(listOf("Ремонт квартир", "Order \"ремонт\"", "Ремонтная бригада Иванова"), rows(list).map { it.text.toString() })
        // The last row is the profile.
        rows(list).last().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The profile screen is checked by class name only.
        assertEquals("ProfileFragment", activity.supportFragmentManager.fragments.last().javaClass.simpleName)
    }

    @Test
    fun aServiceThatMayNotBeOrderedShowsWhy() {
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        activity.goToSageSearch()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<MIconsTextField>(R.id.sage_search_text_field).setText("установка счётчиков")
        // The view is looked up again on each poll because it exists only once the validation
        // result has been shown.
        waitFor { activity.findViewById<View>(R.id.sage_search_forbidden_text) != null }

        assertEquals(
            "This service can't be ordered here (SPECIAL_SETUP_COUNTER_LICENCE)",
            activity.findViewById<TextView>(R.id.sage_search_forbidden_text).text.toString(),
        )
    }
}
