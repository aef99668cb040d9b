package ru.quarevio.client.modules.profile

// Pending until AppActivity is in the build: it opens the specialist's profile (goToProfile) and
// hosts it.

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
import ru.quarevio.client.modules.activities.AppActivity

@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest : AppBackendTest() {

    private fun rows(activity: AppActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.rv_profile) ?: return emptyList()
        return (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? TextView)?.text?.toString() }
    }

    private fun awaitRow(activity: AppActivity, text: String) {
        val until = System.currentTimeMillis() + 10_000
        while (rows(activity).none { it.startsWith(text) } && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(rows(activity).toString(), rows(activity).any { it.startsWith(text) })
    }

    @Test
    fun aSearchedSpecialistsProfileOpensWithItsReviewsInTheirSort() {
        PreferencesCityStorage(ApplicationProvider.getApplicationContext()).saveCity(City("1", "Москва"))
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        activity.goToProfile("p1", "Ремонт квартир", "1")
        awaitRow(activity, "Иван Петров\n★ 4.9")
        awaitRow(activity, "Клиент")
        awaitRow(activity, "Сначала новые")
    }

    @Test
    fun anUnknownSpecialistShowsTheRetryRow() {
        PreferencesCityStorage(ApplicationProvider.getApplicationContext()).saveCity(City("1", "Москва"))
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        activity.goToProfile("p404", "Ремонт квартир", "1")
        awaitRow(activity, activity.getString(R.string.profile_load_error))
    }
}
