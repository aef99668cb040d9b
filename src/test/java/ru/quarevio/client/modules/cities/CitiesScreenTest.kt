/*
 * Robolectric tests of the city picker in AppActivity: a choice from the side menu with search and
 * a selection that toggles, the optional other-country item, and a failed load with retry. The
 * storage field seeds the city and phone preferences, and the tests read them back to see what
 * confirm saved. rows() forces a layout of the RecyclerView so its children are bound, and names()
 * keeps each row's first text line. Home's rows are compared before and after the choice to show
 * that home follows the saved city.
 */
package ru.quarevio.client.modules.cities

import android.view.View
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.quarevio.AppActivityParams
import ru.quarevio.City
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.idle
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.tapDrawer
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.modules.main.homeRows
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.shared.clickhouse.data.FromSection

@RunWith(RobolectricTestRunner::class)
class CitiesScreenTest : AppBackendTest() {
    /**
     * Seeds Moscow with id "1" and a known phone, so the checks can see whether confirm replaced
     * or cleared them.
     */
    private val storage = PreferencesCityStorage(app).apply {
        saveCity(City("1", "Москва"))
        savePhone(CityPhone("old", "+70000000000", "0"))
    }

    /** AppActivity opened with the city picker first, as the splash and the login intro open it. */
    private fun openPicker(params: AppActivityParams) = open(AppActivity.createIntent(app, citiesParams = params))

    private fun rows(activity: AppActivity): List<CheckedTextView> {
        // Returns an empty list while the picker is not shown, so waitFor conditions on the size
        // simply keep waiting.
        val list = activity.findViewById<RecyclerView>(R.id.rv_cities) ?: return emptyList()
        // Measuring and laying out at 1000 by 3000 lets the adapter bind children before they are
        // read. Only rows that fit in that area are returned.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        // Children that are not CheckedTextView are dropped.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it) as? CheckedTextView }
    }

    /**
     * A row's text can hold several lines; only the first, the city name, is compared.
     */
    private fun names(activity: AppActivity) = rows(activity).map { it.text.lines().first() }

    @Test
    fun aCityChosenFromTheSideMenuIsSavedWithItsPhoneAndHomeFollowsIt() {
        val activity = open()
        // Moscow's home offers its services, repairs among them.
        waitFor { homeRows(activity).takeIf { rows -> rows.any { "Ремонт квартир" in it } } }

        tapDrawer(activity, R.id.navigation_drawer_btn_city)
        // The backend offers these three cities in this order.
        waitFor { names(activity).takeIf { it.size == 3 } }
        assertEquals(listOf("Москва", "Санкт-Петербург", "Алматы"), names(activity))
        val confirm = activity.findViewById<View>(R.id.cities_tv_confirm)

        // The spaces around the query check that the search trims it before matching part of a
        // name.
        activity.findViewById<MIconsTextField>(R.id.cities_text_field).setText("  Санкт ")
        waitFor { true.takeIf { names(activity) == listOf("Санкт-Петербург") } }
        // The first click chooses the only row shown, which shows confirm.
        rows(activity)[0].performClick()
        assertEquals(View.VISIBLE, confirm.visibility)
        // A second click on the chosen city clears the choice, a third chooses it again.
        rows(activity)[0].performClick()
        assertEquals(View.GONE, confirm.visibility)
        rows(activity)[0].performClick()

        confirm.performClick()
        waitFor { activity.currentFragment as? MainFragment }
        // Saint Petersburg's id and phone from the backend replace the seeded ones.
        assertEquals("2", storage.getCity()?.id)
        assertEquals("+78120000000", storage.getPhone()?.callValue)
        // Home now offers Saint Petersburg's services: its specialists teach, none of them repairs.
        waitFor { homeRows(activity).takeIf { rows -> rows.any { "Репетитор по математике" in it } && rows.none { "Ремонт квартир" in it } } }
    }

    @Test
    fun theOtherCountryItemWarnsThenChoosesMoscowAndAPhoneItCannotLoadIsCleared() {
        // showOtherCountry adds a fourth row, last in the list, named "Test city".
        val activity = openPicker(AppActivityParams(false, false, FromSection.PAGE_SETTINGS, false, showOtherCountry = true, isFirstLaunch = true))
        waitFor { names(activity).takeIf { it.size == 4 } }
        assertEquals("Test city", names(activity).last())

        rows(activity).last().performClick()
        // The other-country row first shows a dialog; its red button accepts.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_red).performClick()
        waitFor { activity.currentFragment as? MainFragment }

        // Accepting saves Moscow under id "msk", and the seeded phone is not kept.
        assertEquals("msk", storage.getCity()?.id)
        assertNull(storage.getPhone())
    }

    @Test
    fun aFailedLoadShowsTheErrorInPlaceOfTheListAndRetryLoadsIt() {
        // Raising the backend's minimum version makes the cities load fail. The finally block
        // restores it even if the wait fails, so the retry below and later tests see a working
        // backend.
        backend.settings.minVersion = "999"
        val activity = try {
            openPicker(AppActivityParams(false, false, FromSection.PAGE_SETTINGS, false)).also { activity ->
                waitFor<View> { activity.findViewById<View>(R.id.cities_error)?.takeIf { it.visibility == View.VISIBLE } }
            }
        } finally {
            backend.settings.minVersion = "0"
        }
        val list = activity.findViewById<View>(R.id.rv_cities)
        val error = activity.findViewById<View>(R.id.cities_error)
        // While the error shows, both the list and the loader are hidden.
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cities_loader).visibility)

        // Retry loads again against the restored backend, which brings the three cities back and
        // hides the error.
        error.findViewById<View>(R.id.error_state_button).performClick()
        idle()
        waitFor { names(activity).takeIf { it.size == 3 } }
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.VISIBLE, list.visibility)
    }
}
