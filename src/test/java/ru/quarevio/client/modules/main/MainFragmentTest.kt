package ru.quarevio.client.modules.main

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.City
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField
import ru.quarevio.client.modules.activities.AppActivity
import ru.quarevio.client.modules.main.presentation.view.MainFragment
import ru.quarevio.client.modules.sagesearch.view.SageSearchFragment

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest : AppBackendTest() {

    @Test
    fun homeShowsTheChosenCitysBlocksFromTheBackend() {
        PreferencesCityStorage(ApplicationProvider.getApplicationContext()).saveCity(City("1", "Moscow"))
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()

        fun rows(): List<String> {
            val recycler = activity.findViewById<RecyclerView>(R.id.main_recycler) ?: return emptyList()
            return (0 until recycler.childCount).map { (recycler.getChildAt(it) as TextView).text.toString() }
        }
        val until = System.currentTimeMillis() + 10_000
        while ("Ремонт" !in rows() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(rows().toString(), "Ремонт" in rows() && "Репетиторы" in rows())
    }

    @Test
    fun typingInTheSearchLineOpensSageSearchOverTheList() {
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<MIconsTextField>(R.id.main_toolbar_search_text_field).editTextView.setText("plumber")
        shadowOf(Looper.getMainLooper()).idle()

        val main = activity.supportFragmentManager.findFragmentByTag(MainFragment.TAG)!!
        assertTrue(main.childFragmentManager.findFragmentByTag(SageSearchFragment.TAG) != null)
    }
}
