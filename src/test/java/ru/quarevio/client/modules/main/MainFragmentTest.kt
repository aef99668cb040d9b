package ru.quarevio.client.modules.main

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.City
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.activities.AppActivityDriver.app
import ru.quarevio.client.modules.activities.AppActivityDriver.open
import ru.quarevio.client.modules.activities.AppActivityDriver.waitFor
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.modules.profile.presentation.view.ProfileFragment
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment

/** The home rows shown by the main screen's list. */
internal fun homeRows(activity: AppActivity): List<String> {
    val recycler = activity.findViewById<RecyclerView>(R.id.main_recycler) ?: return emptyList()
    return (0 until recycler.childCount).mapNotNull { (recycler.getChildAt(it) as? TextView)?.text?.toString() }
}

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest : AppBackendTest() {

    @Test
    fun homeShowsTheChosenCitysBlocksFromTheBackend() {
        PreferencesCityStorage(app).saveCity(City("1", "Moscow"))
        val activity = open()

        val rows = waitFor { homeRows(activity).takeIf { "Ремонт" in it } }
        assertTrue(rows.toString(), "Ремонт" in rows && "Репетиторы" in rows)
    }

    @Test
    fun typingInTheSearchLineOpensSageSearchOverTheListAndASuggestionOpensItsResult() {
        val activity = open()

        activity.findViewById<MIconsTextField>(R.id.main_toolbar_search_text_field).editTextView.setText("ремонт")

        val main = activity.supportFragmentManager.findFragmentByTag(MainFragment.TAG)!!
        waitFor { main.childFragmentManager.findFragmentByTag(SageSearchFragment.TAG) }
        val list = activity.findViewById<RecyclerView>(R.id.sage_search_suggest_recycler)
        val profile = waitFor {
            list.measure(0, 0)
            list.layout(0, 0, 1000, 3000)
            (0 until list.childCount).mapNotNull { list.getChildAt(it) as? TextView }.find { it.text.toString() == "Ремонтная бригада Иванова" }
        }
        profile.performClick()
        waitFor { activity.supportFragmentManager.fragments.lastOrNull() as? ProfileFragment }
    }
}
