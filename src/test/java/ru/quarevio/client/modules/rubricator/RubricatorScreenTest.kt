/*
 * Checks the rubricator screen end to end against the test backend. openRubricator saves city "1"
 * in preferences, opens AppActivity, goes to my orders and taps the new-order button, then returns
 * the RubricatorFragment's recycler. The file-level waitFor polls the main looper, and lines reads
 * each row's texts as one flat list of strings. Tests that change shared backend data
 * (rubricatorMode, specialists) put it back in finally blocks. RubricatorScreenUnreachableTest
 * sets a system property before its class runs so the app talks to an address with no backend, and
 * clears it afterwards.
 */
package ru.quarevio.client.modules.rubricator

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.quarevio.City
import ru.quarevio.ListDialogFragment
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver
import ru.quarevio.client.modules.createorder.view.CreateOrderFragment
import ru.quarevio.client.modules.rubricator.presentation.view.RubricatorFragment

/** Opens the rubricator as the app does, by my orders' new-order button, over the city saved in the app's preferences. */
private fun openRubricator(): RecyclerView {
    // City "1" is the same id that aCityWithNoSpecialistsInSomeProjectsIsToldWhichProjectsHaveThem
    // filters specialists by, and its name is the title that test expects on the dialog.
    PreferencesCityStorage(RuntimeEnvironment.getApplication()).saveCity(City("1", "Москва"))
    val activity = AppActivityDriver.open()
    activity.goToMyOrders()
    // The lambda yields null until the button is both enabled and shown, so waitFor keeps polling
    // and the click only happens once the button is ready.
    AppActivityDriver.waitFor { activity.findViewById<View>(R.id.my_orders_create_new_order)?.takeIf { it.isEnabled && it.isShown } }.performClick()
    // The as? cast yields null while another fragment is current, so the wait carries on through
    // the transition and returns only the rubricator's own recycler.
    return AppActivityDriver.waitFor { (activity.currentFragment as? RubricatorFragment)?.view?.findViewById(R.id.rubricator_recycler) }
}

/**
 * Polls for up to 10 seconds. Each round advances the main looper's clock by 20 ms and sleeps 20
 * ms of real time so network threads can post their results. It never fails by itself, so the
 * assertion that follows reports a timeout.
 */
private fun waitFor(condition: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/**
 * Nothing lays the list out in a test, and a RecyclerView only creates child views during layout,
 * so it is measured (0 is an unspecified measure spec) and laid out in a fixed 1000x3000 box
 * first. Every child must be a LinearLayout whose children are all TextViews, or the casts throw.
 * Rows are flattened, so a row with several texts adds each of them in order.
 */
private fun lines(list: RecyclerView): List<String> {
    list.measure(0, 0)
    list.layout(0, 0, 1000, 3000)
    return (0 until list.childCount).flatMap { i ->
        val row = list.getChildAt(i) as LinearLayout
        (0 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString() }
    }
}

@RunWith(RobolectricTestRunner::class)
class RubricatorScreenTest : AppBackendTest() {
    @Test
    fun theCitysCatalogueIsListedWithTheRowThatOpensTheSearch() {
        val list = openRubricator()
        // The catalogue arrives asynchronously, so the test waits for rows before comparing them.
        waitFor { lines(list).isNotEmpty() }

        // Expected order: the heading, one row per project of the city, then the row that opens
        // the search.
        assertEquals(
            listOf("Популярные категории", "Ремонт", "Репетиторы", "Didn't find your service? Search for it"),
            lines(list),
        )
    }

    @Test
    fun aServiceListedInTheCatalogueOpensItsOrder() {
        // LIST mode makes the rubricator list services instead of projects. It must be set before
        // the screen opens, because the catalogue is fetched when the screen opens.
        backend.state.data.mainBlocks.rubricatorMode = "LIST"
        try {
            val list = openRubricator()
            waitFor { lines(list).isNotEmpty() }

            (list.getChildAt(0) as LinearLayout).getChildAt(1).performClick()
            // The list's context is the hosting AppActivity, which gives access to its current
            // fragment.
            val activity = list.context as AppActivity
            waitFor { activity.currentFragment is CreateOrderFragment }
            // waitFor does not fail on timeout, so this assertion is what reports a click that
            // opened nothing.
            assertTrue(activity.currentFragment is CreateOrderFragment)
        } finally {
            // Restored even when an assertion throws, so the mode change does not outlive this
            // test.
            backend.state.data.mainBlocks.rubricatorMode = "CATEGORY"
        }
    }

    @Test
    fun aCityWithNoSpecialistsInSomeProjectsIsToldWhichProjectsHaveThem() {
        // The list is changed in place. Removing every "remont" specialist of city "1" leaves that
        // project with no specialists in the city.
        val specialists = backend.state.data.profiles.specialists
        val repairers = specialists.filter { it.cityId == "1" && "remont" in it.projects }
        specialists.removeAll(repairers)
        try {
            val screen = (openRubricator().context as AppActivity).currentFragment!!
            // A local function, so each poll looks the dialog up again: it is added to the
            // fragment's child manager only after the catalogue loads.
            fun listDialog() = screen.childFragmentManager.findFragmentByTag(ListDialogFragment.TAG) as? ListDialogFragment
            waitFor { listDialog()?.dialog?.isShowing == true }

            val dialog = listDialog()!!.dialog as AlertDialog
            assertEquals("Москва", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
            // Only the projects that still have specialists in the city are offered, here just the
            // tutors project.
            assertEquals(listOf("Репетиторы"), (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() })
        } finally {
            // The removed specialists are put back even when an assertion fails.
            specialists.addAll(repairers)
        }
    }
}

/**
 * Has no AppBackendTest base; the app is pointed at an address where no backend is expected to
 * answer, so the catalogue request fails.
 */
@RunWith(RobolectricTestRunner::class)
class RubricatorScreenUnreachableTest {
    @Test
    fun aCatalogueThatCannotLoadShowsItsError() {
        val list = openRubricator()
        // The failure shows as a toast, so the test waits for that text.
        waitFor { ShadowToast.showedToast("The catalogue could not be loaded") }

        assertTrue(ShadowToast.showedToast("The catalogue could not be loaded"))
        // An adapter that exists but holds no items; a missing adapter gives null, which would not
        // equal 0.
        assertEquals(0, list.adapter?.itemCount)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtNoBackend() {
            // Set in @BeforeClass so the property is already in place when the application reads
            // it.
            System.setProperty(MainApplication.BACKEND_PROPERTY, "http://127.0.0.1:9")
        }

        @JvmStatic
        @AfterClass
        fun clear() {
            // Cleared after the class so later test classes use the default backend again.
            System.clearProperty(MainApplication.BACKEND_PROPERTY)
        }
    }
}
